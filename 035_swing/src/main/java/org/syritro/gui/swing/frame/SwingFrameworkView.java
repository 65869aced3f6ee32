package org.syritro.gui.swing.frame;

import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;

/**
 * The Class SwingFrameworkView is a wrapper class for a {@link org.syritro.gui.swing.view.ViewFactory} that is bound to a bundle.
 */
public class SwingFrameworkView {

	/** The bundled {@link org.syritro.gui.swing.view.ViewFactory}. */
	protected final BundledService<ViewFactory> bundledService;

	/**
	 * Gets the bundled view factory.
	 *
	 * @return the bundled service
	 */
	public BundledService<ViewFactory> getBundledService() {
		return bundledService;
	}

	/**
	 * Gets the view factory.
	 *
	 * @return the view factory
	 * @throws BundleException the bundle exception
	 */
	public ViewFactory getViewFactory() throws BundleException {
		// Every call fetches the factory through the bundled service, so this class holds no
		// factory of its own. The null check runs only with assertions enabled.
		ViewFactory view = bundledService.getServiceFromBundle();
		assert view != null;
		return view;
	}

	/**
	 * Instantiates a new swing framework view, given a view factory and a bundled service.
	 *
	 * @param view the view factory
	 * @param bundledService the bundled service
	 */
	public SwingFrameworkView(ViewFactory view, BundledService<ViewFactory> bundledService) {
		this.bundledService = bundledService;
	}


}
