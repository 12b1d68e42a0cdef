/*
 * Stand-in for the component library's Components (outside code that cannot be had here): holds the
 * components an activity asked for and hands them the activity's lifecycle calls.
 */
package sh.lilith.component.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Components {

    /** The key of a component kind; create makes one for an activity and its listener. */
    public abstract static class Api<T extends Component> {
        protected abstract T create(Activity activity, Object listener);
    }

    /** A component gets the activity's lifecycle calls. */
    public abstract static class Component {
        public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityDestroy(Activity activity) {
        }

        public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        }

        public void onActivitySetRequestedOrientation(Activity activity, int requestedOrientation) {
        }

        public void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    }

    private final Map<Api<?>, Component> components;

    private Components(Map<Api<?>, Component> components) {
        this.components = components;
    }

    @SuppressWarnings("unchecked")
    public <T extends Component> T getComponent(Api<T> api) {
        return (T) components.get(api);
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        for (Component c : components.values()) {
            c.onActivityCreate(activity, savedInstanceState);
        }
    }

    public void onActivityDestroy(Activity activity) {
        for (Component c : components.values()) {
            c.onActivityDestroy(activity);
        }
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        for (Component c : components.values()) {
            c.onActivityConfigurationChanged(activity, newConfig);
        }
    }

    public void onActivitySetRequestedOrientation(Activity activity, int requestedOrientation) {
        for (Component c : components.values()) {
            c.onActivitySetRequestedOrientation(activity, requestedOrientation);
        }
    }

    public void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (Component c : components.values()) {
            c.onActivityWindowFocusChanged(activity, hasFocus);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Component c : components.values()) {
            c.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final Map<Api<?>, Component> components = new LinkedHashMap<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public <T extends Component> Builder withComponent(Api<T> api, Object listener) {
            components.put(api, api.create(activity, listener));
            return this;
        }

        public Components build() {
            return new Components(components);
        }
    }
}
