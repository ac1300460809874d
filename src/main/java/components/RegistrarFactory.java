/*
 * Builds a Firebase component from the container by switching on an index fixed at construction,
 * so one class can serve as the factory for several registrars. Indices 0 through 7 each map to
 * one registrar call. Every other value, including negatives, falls to the sessions registrar.
 */
package components;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

public final class RegistrarFactory implements ComponentFactory {

    public final int registrarIndex;

    public RegistrarFactory(int index) {
        this.registrarIndex = index;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Cases 2 to 5 all call ExecutorsRegistrar but reach a different method each, so the index
        // alone picks which executor component is returned; for example, index 3 calls
        // e(container) and index 4 calls a(container).
        switch (registrarIndex) {
            case 0:
                return AbtRegistrar.a(container);
            case 1:
                return TransportRegistrar.a(container);
            case 2:
                return ExecutorsRegistrar.g(container);
            case 3:
                return ExecutorsRegistrar.e(container);
            case 4:
                return ExecutorsRegistrar.a(container);
            case 5:
                return ExecutorsRegistrar.d(container);
            case 6:
                return FirebaseInstallationsRegistrar.a(container);
            case 7:
                return DefaultUserAgentPublisher.a(container);
            default:
                return FirebaseSessionsRegistrar.a(container);
        }
    }
}
