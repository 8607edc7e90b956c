// Stand-in for FML's FMLCommonSetupEvent: the common setup phase; work enqueued here is run afterwards by the loader.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public FMLCommonSetupEvent() {
    }

    /** Queues work to run on the main thread after the event; the future completes when it has run. */
    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        synchronized (work) {
            work.add(() -> {
                try {
                    runnable.run();
                    future.complete(null);
                } catch (RuntimeException | Error e) {
                    future.completeExceptionally(e);
                    throw e;
                }
            });
        }
        return future;
    }

    /** Loader hook: runs the queued work in order and clears the queue; the first failure propagates. */
    public void runEnqueuedWork() {
        List<Runnable> pending;
        synchronized (work) {
            pending = new ArrayList<>(work);
            work.clear();
        }
        for (Runnable r : pending) r.run();
    }
}
