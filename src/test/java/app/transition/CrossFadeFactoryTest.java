/*
 * Checks the transition factory's choice by data source: an image from the memory cache gets the
 * shared no-op transition, while any other source gets a DrawableCrossFadeTransition.
 */
package app.transition;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;
import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;

public class CrossFadeFactoryTest {
    @Test
    public void memoryCacheShowsAtOnceOtherSourcesShareOneCrossFade() {
        TransitionFactory<Drawable> factory = new CrossFadeFactory.Builder().build();
        assertSame(NoTransition.noTransition(), factory.build(DataSource.MEMORY_CACHE, true));
        Transition<Drawable> remote = factory.build(DataSource.REMOTE, true);
        assertTrue(remote instanceof DrawableCrossFadeTransition);
        // A disk-cache image that is not the first resource gets the very instance the remote
        // image got, so one cross fade serves every non-memory source.
        assertSame(remote, factory.build(DataSource.DATA_DISK_CACHE, false));
        assertNotSame(remote, NoTransition.noTransition());
    }
}
