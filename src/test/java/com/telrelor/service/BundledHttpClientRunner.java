package com.telrelor.service;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test with the app's bundled HttpClient whole: the SDK jar's own few org.apache.http
 * classes (among them an older SSLSocketFactory) would otherwise mix with it and break HTTPS.
 */
public class BundledHttpClientRunner extends RobolectricTestRunner {
	public BundledHttpClientRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The class named as well: Robolectric tells sandboxes apart by the classes, not the packages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
