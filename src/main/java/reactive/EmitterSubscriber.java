package reactive;

import emitters.CompletionEmitter;

/**
 * Runs its work when subscribed, reporting to the emitter.
 */
public interface EmitterSubscriber {
    void subscribe(CompletionEmitter emitter) throws Exception;
}
