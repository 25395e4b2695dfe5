/*
 * Contract for modules: boot gets the GalnofenInternal instance, and the module takes no other
 * arguments.
 */
package galnofen.android.impl.module;

import galnofen.android.impl.GalnofenInternal;

/**
 * A module found in galnofen.android.impl.modules; the ModuleManager creates it with its public
 * no-argument constructor and boots it once.
 */
public interface Module {

	void boot(GalnofenInternal galnofen);
}
