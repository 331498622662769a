/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.refcount;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

/**
 * A module with reference-counted startup and shutdown. The first startup starts the dependencies
 * in their order, then this module (startupImpl, then the startup functions); the last shutdown
 * runs the halt, shutdown and shutdown-wait functions, then shutdownImpl, then shuts the
 * dependencies down in reverse order.
 */
public abstract class RuntimeModule {

	/**
	 * Run once this module has started.
	 */
	@FunctionalInterface
	public interface StartupFunction {

		void run();
	}

	/**
	 * Run first on shutdown, to stop work in progress.
	 */
	@FunctionalInterface
	public interface HaltFunction {

		void run();
	}

	/**
	 * Run on shutdown after the halt functions.
	 */
	@FunctionalInterface
	public interface ShutdownFunction {

		void run();
	}

	/**
	 * Run on shutdown after the shutdown functions, to wait until the work has ended.
	 */
	@FunctionalInterface
	public interface ShutdownWaitFunction {

		void run();
	}

	private int references;

	protected RuntimeModule() {
	}

	/**
	 * The modules to start before this one and to stop after it.
	 */
	public abstract ImmutableSet<RuntimeModule> getDependencies();

	protected abstract void startupImpl();

	protected abstract void shutdownImpl();

	protected abstract ImmutableList<StartupFunction> getStartupFunctions();

	protected abstract ImmutableList<HaltFunction> getHaltFunctions();

	protected abstract ImmutableList<ShutdownFunction> getShutdownFunctions();

	protected abstract ImmutableList<ShutdownWaitFunction> getShutdownWaitFunctions();

	/**
	 * Takes a reference; the first one starts the dependencies and then this module. If starting
	 * fails, what was started so far is shut down again and no reference is taken.
	 */
	public final void startup() {
		synchronized (RuntimeModule.class) {
			if (references == 0) {
				final ImmutableList<RuntimeModule> dependencies = getDependencies().asList();
				int started = 0;
				boolean implStarted = false;
				try {
					for (final RuntimeModule dependency : dependencies) {
						dependency.startup();
						started++;
					}
					startupImpl();
					implStarted = true;
					for (final StartupFunction function : getStartupFunctions()) {
						function.run();
					}
				} catch (final RuntimeException | Error e) {
					if (implStarted) {
						shutdownImpl();
					}
					for (int i = started - 1; i >= 0; i--) {
						dependencies.get(i).shutdown();
					}
					throw e;
				}
			}
			references++;
		}
	}

	/**
	 * Gives a reference back; the last one shuts this module and then its dependencies down.
	 *
	 * @throws IllegalStateException if the module holds no reference.
	 */
	public final void shutdown() {
		synchronized (RuntimeModule.class) {
			if (references == 0) {
				throw new IllegalStateException("The module is not started: " + getClass().getName());
			}
			references--;
			if (references == 0) {
				for (final HaltFunction function : getHaltFunctions()) {
					function.run();
				}
				for (final ShutdownFunction function : getShutdownFunctions()) {
					function.run();
				}
				for (final ShutdownWaitFunction function : getShutdownWaitFunctions()) {
					function.run();
				}
				shutdownImpl();
				final ImmutableList<RuntimeModule> dependencies = getDependencies().asList();
				for (int i = dependencies.size() - 1; i >= 0; i--) {
					dependencies.get(i).shutdown();
				}
			}
		}
	}
}
