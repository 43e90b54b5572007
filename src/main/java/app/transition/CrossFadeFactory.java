/*
 * Decides how a freshly loaded drawable appears: results served from the memory cache show with no
 * animation, and results from any other source fade in through one cross-fade transition that is
 * built when first needed and then reused.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;
import com.bumptech.glide.request.transition.Transition;

public class CrossFadeFactory implements TransitionFactory<Drawable> {
    private final int duration;
    private final boolean isCrossFade;

    /**
     * Shared by every non-memory-cache load handled by this factory; stays null until the first
     * such build call.
     */
    private DrawableCrossFadeTransition cachedTransition;

    protected CrossFadeFactory(int duration, boolean isCrossFade) {
        this.duration = duration;
        this.isCrossFade = isCrossFade;
    }

    private Transition<Drawable> getOrCreateTransition() {
        if (cachedTransition == null) {
            cachedTransition = new DrawableCrossFadeTransition(duration, isCrossFade);
        }
        return cachedTransition;
    }

    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        // A memory-cache hit skips the animation, while disk, remote and other sources all get the
        // same shared cross-fade.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransition.noTransition()
                : getOrCreateTransition();
    }

    public static class Builder {
        private final int duration;
        private boolean crossFade;

        public Builder() {
            // The no-argument form uses a 300 ms fade.
            this(300);
        }

        public Builder(int duration) {
            this.duration = duration;
        }

        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration, crossFade);
        }
    }
}
