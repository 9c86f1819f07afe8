/*
 * Hands events to a named transport backend off the caller's thread. send queues scheduleEvent on
 * the executor. scheduleEvent looks up the backend by the context's backend name and lets it
 * transform the event. It then gives the dispatcher a task that persists the event and schedules
 * it in the event store. The callback is always invoked from the executor: with null after
 * dispatch returns, or with the exception that stopped the work.
 */
package torraria;

import synchronization.TaskDispatcher;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.transport.EventPayload;
import app.transport.TransportContext;
import app.transport.TransportRuntime;

import backend.BackendRegistry;
import backend.TransportBackend;

import scheduler.EventStore;

import persistence.EventPersistence;

import callback.ResultCallback;

public class EventScheduler implements EventSender {

    /**
     * The logger is named after TransportRuntime, so these warnings appear under that class's log
     * name.
     */
    private static final Logger logger = Logger.getLogger(
            TransportRuntime.class.getName()
    );

    private final BackendRegistry backendRegistry;
    private final Executor executor;
    private final TaskDispatcher dispatcher;
    private final EventStore eventStore;
    private final EventPersistence persistence;

    public EventScheduler(Executor executor, BackendRegistry backendRegistry, EventStore eventStore, EventPersistence persistence, TaskDispatcher dispatcher) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.persistence = persistence;
        this.dispatcher = dispatcher;
    }

    @Override
    public void send(
            TransportContext transportContext,
            EventPayload event,
            ResultCallback callback) {

        // send returns at once; lookup, transform and callback all happen on the executor.
        executor.execute(() -> {
            scheduleEvent(transportContext, callback, event);
        });
    }

    private void scheduleEvent(
            TransportContext transportContext,
            ResultCallback callback,
            EventPayload event) {

        try {

            TransportBackend backend =
                    backendRegistry.get(transportContext.getBackendName());

            // An unknown backend name gets an IllegalArgumentException in the callback, and
            // nothing is persisted or scheduled.
            if (backend == null) {
                String msg = String.format(
                        "Transport backend '%s' is not registered",
                        transportContext.getBackendName()
                );

                logger.warning(msg);
                callback.onComplete(new IllegalArgumentException(msg));
                return;
            }

            EventPayload transformedEvent = backend.transform(event);

            dispatcher.dispatch(() -> {
                storeEvent(transportContext, transformedEvent);
                return null;
            });

            // Success is reported once dispatch returns, so whether storage has finished depends
            // on how the dispatcher runs the task.
            callback.onComplete(null);

        } catch (Exception e) {

            // Failures from lookup, transform or dispatch land here. So does an exception thrown
            // by onComplete(null), in which case the callback is invoked a second time with that
            // exception.
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onComplete(e);
        }
    }

    // Persists the event and schedules it.
    private Object storeEvent(
            TransportContext ctx,
            EventPayload event) {

        // Persisting comes before scheduling, so the store is asked to schedule only after the
        // event has been handed to persistence.
        persistence.persist(ctx, event);

        eventStore.schedule(ctx, 1);

        return null;
    }
}
