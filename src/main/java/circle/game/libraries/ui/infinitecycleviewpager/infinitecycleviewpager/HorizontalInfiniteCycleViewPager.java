package circle.game.libraries.ui.infinitecycleviewpager.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A horizontal pager whose pages go round without end: after the last page comes the first again.
 * Item numbers given and returned are the adapter's own ("real") positions. The page in the
 * centre is full size and its neighbours shrink with their distance.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {
    /** How many times the real pages are repeated on each side of the start. */
    private static final int TURNS = 500;
    private static final float MIN_SCALE = 0.8f;

    private PagerAdapter realAdapter;
    private OnInfiniteCyclePageTransformListener transformListener;

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                if (transformListener != null) {
                    transformListener.onPreTransform(page, position);
                }
                float scale = Math.max(MIN_SCALE, 1 - (1 - MIN_SCALE) * Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
                if (transformListener != null) {
                    transformListener.onPostTransform(page, position);
                }
            }
        });
    }

    /** Shows adapter's pages in an endless cycle, starting at its first page. */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        realAdapter = adapter;
        super.setAdapter(new CycleAdapter());
        super.setCurrentItem(getRealCount() * TURNS, false);
    }

    /** The interpolator of the slide between pages. */
    public void setInterpolator(Interpolator interpolator) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), interpolator));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Slides to the nearest copy of the adapter's page item. */
    @Override
    public void setCurrentItem(int item) {
        int count = getRealCount();
        if (count == 0) {
            return;
        }
        int step = Math.floorMod(item - getRealItem(), count);
        if (step > count / 2) {
            step -= count;
        }
        super.setCurrentItem(getCurrentItem() + step);
    }

    /** The adapter's position of the page in the centre. */
    public int getRealItem() {
        int count = getRealCount();
        return count == 0 ? 0 : getCurrentItem() % count;
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        transformListener = listener;
    }

    private int getRealCount() {
        return realAdapter == null ? 0 : realAdapter.getCount();
    }

    /** Repeats the real adapter's pages TURNS times on each side. */
    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getRealCount() * TURNS * 2;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return realAdapter.instantiateItem(container, position % getRealCount());
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.destroyItem(container, position % getRealCount(), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return realAdapter.isViewFromObject(view, object);
        }
    }
}
