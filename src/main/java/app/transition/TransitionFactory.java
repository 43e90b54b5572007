package app.transition;

import y2.a_2;

/**
 * Chooses a Transition from the data source and first-resource flag.
 */
public interface TransitionFactory<R> {
    Transition<R> build(a_2 dataSource, boolean isFirstResource);
}
