/*
 * Stand-in for the component library's notch component (outside code that cannot be had here): reads
 * the device's display cutout from the window and tells the listener the safe insets and notch areas.
 */
package sh.lilith.component.notch;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import sh.lilith.component.base.Components;

public class NotchApi extends Components.Component {

    public interface NotchComponentListener {
        void onSafeAreaInsetsChanged(Rect safeAreaInsets, List<Rect> notchAreas);

        /** Brands whose notch is ignored; null for none. */
        Set<String> getDisabledBrands();
    }

    public static final Components.Api<NotchApi> API = new Components.Api<NotchApi>() {
        @Override
        protected NotchApi create(Activity activity, Object listener) {
            return new NotchApi((NotchComponentListener) listener);
        }
    };

    private final NotchComponentListener listener;
    private Rect safeAreaInsets = new Rect();
    private List<Rect> notchAreas = new ArrayList<>();

    private NotchApi(NotchComponentListener listener) {
        this.listener = listener;
    }

    public Rect getSafeAreaInsets() {
        return safeAreaInsets;
    }

    public List<Rect> getNotchAreas() {
        return notchAreas;
    }

    @Override
    public void onActivityCreate(final Activity activity, Bundle savedInstanceState) {
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                update(activity);
            }
        });
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        update(activity);
    }

    @Override
    public void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            update(activity);
        }
    }

    private void update(Activity activity) {
        Rect insets = new Rect();
        List<Rect> areas = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        WindowInsets windowInsets = decor.getRootWindowInsets();
        DisplayCutout cutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
        Set<String> disabled = listener.getDisabledBrands();
        if (cutout != null && (disabled == null || !disabled.contains(android.os.Build.BRAND))) {
            insets.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom());
            areas.addAll(cutout.getBoundingRects());
        }
        safeAreaInsets = insets;
        notchAreas = areas;
        listener.onSafeAreaInsetsChanged(insets, areas);
    }
}
