/*
 * Provides a transition that does nothing and a factory that returns it for any source, each kept
 * as one shared instance and cast to whatever resource type the caller asks for; the casts hold
 * because neither object stores anything of that type.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

public class NoTransition<R> implements Transition<R> {
    static final NoTransition<?> NO_TRANSITION = new NoTransition();

    private static final TransitionFactory<?> NO_TRANSITION_FACTORY =
            new NoTransition.NoTransitionFactory<Object>();

    @SuppressWarnings("unchecked")
    public static <R> Transition<R> noTransition() {
        return (Transition<R>) NO_TRANSITION;
    }

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> noTransitionFactory() {
        return (TransitionFactory<R>) NO_TRANSITION_FACTORY;
    }

    @Override
    public boolean transition(R current, Transition.ViewAdapter adapter) {
        // Returning false tells Glide the resource was not set here, so Glide puts it on the view
        // itself.
        return false;
    }

    public static class NoTransitionFactory<R> implements TransitionFactory<R> {
        @SuppressWarnings("unchecked")
        @Override
        public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
            return (Transition<R>) NO_TRANSITION;
        }
    }
}
