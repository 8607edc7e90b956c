// Stand-in for the log4j logger the Mixin library logs through in the game: warnings and errors go to stderr, the rest
// only with -Dmixin.debug=true.
package standin.mixin;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

public class StandinMixinLogger extends LoggerAdapterAbstract {
    private static final boolean DEBUG = Boolean.getBoolean("mixin.debug");

    public StandinMixinLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "Stand-in console logger";
    }

    private static boolean shown(Level level) {
        return DEBUG || level == Level.WARN || level == Level.ERROR || level == Level.FATAL;
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        if (shown(level)) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            System.err.println("[" + getId() + "/" + level + "] " + formatted.getMessage());
            if (formatted.hasThrowable()) {
                formatted.getThrowable().printStackTrace();
            }
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (shown(level)) {
            System.err.println("[" + getId() + "/" + level + "] " + message);
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        // Logs at WARN here, while log4j's throwing(Throwable), behind the game's logger, logs at
        // ERROR; both levels reach stderr in this stub either way.
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }
}
