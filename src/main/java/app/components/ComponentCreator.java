/*
 * Creates Firebase components by passing the stored name, argument and container to one of two
 * static helpers. The int chosen at construction picks the helper, and the stored argument must be
 * of the type that helper's cast expects.
 */
package app.components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class ComponentCreator implements ComponentFactory {
    public final int type;
    public final Object argument;
    public final String name;

    public ComponentCreator(String str, Object obj, int i) {
        type = i;
        name = str;
        argument = obj;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        // Type 0 casts the argument to Component. Any other value casts it to
        // LibraryVersionComponent.VersionExtractor, so a mismatched argument throws
        // ClassCastException when create runs.
        switch (type) {
            case 0:
                return ComponentMonitor.a(name, (Component) argument, componentContainer);
            default:
                return LibraryVersionComponent.a(name, (LibraryVersionComponent.VersionExtractor) argument, componentContainer);
        }
    }
}
