/*
 * Binds inputs and outputs using annotations found on the classes of the objects passed in, not on
 * a named service method. The mapping itself is done by the superclass: bindInputs reads
 * BindInputs from the source's runtime class and passes its endpoints on, and each public
 * bindOutput builds a fresh map of already processed types, hands it to the superclass and clears
 * it afterwards. The overloads that take a source object and method name all throw
 * UnsupportedOperationException.
 */
package org.obnelor.impl.services.ws;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.exceptions.OpenLegacyException;

@Deprecated
public class DefaultServiceBinder extends AbstractServiceBinder implements ServiceBinder {

	private static final Log logger = LogFactory.getLog(DefaultServiceBinder.class);

	@Override
	public <T> T bindInputs(String alias, T dest, Object src) {
		// A null source, a class without BindInputs, or an annotation with no endpoints all return
		// dest as given, with nothing bound.
		if (src == null){
			return dest;
		}
		BindInputs bindInputs = src.getClass().getAnnotation(BindInputs.class);
		if (bindInputs == null) {
			return dest;
		}
		BindTo[] endpoints = bindInputs.endpoints();
		if (ArrayUtils.isEmpty(endpoints)) {
			return dest;
		}
		return bindInputs(endpoints, alias, dest, src);
	}

	/**
	 * @Deprecated use {@link #bindOutput(Object, String, Class, String[], Object...)}
	 */
	@Override
	public <T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
		// The map is created per call, so no processed-type tracking carries over between calls;
		// the finally block clears it even when instantiation or binding fails.
		Map<String, Object> alreadyProcessedTypes = new HashMap<String, Object>();
		try {
			// targetClass needs an accessible no-argument constructor; reflection failures are
			// wrapped in OpenLegacyException.
			return bindOutput(targetClass.newInstance(), alreadyProcessedTypes, aliases, entities);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new OpenLegacyException(e);
		} finally {
			alreadyProcessedTypes.clear();
		}
	}

	/**
	 * @Deprecated use {@link #bindOutput(Object, String, Object, String[], Object...)}
	 */
	@Override
	public <T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		Map<String, Object> alreadyProcessedTypes = new HashMap<String, Object>();
		T retVal = bindOutput(dest,alreadyProcessedTypes, aliases,entities);
		alreadyProcessedTypes.clear();
		return retVal;
	}

	@Override
	protected <T> T bindOutput(T dest, Map<String, Object> alreadyProcessedTypes, String[] aliases, Object... entities)
			throws OpenLegacyException {
		return super.bindOutput(dest, alreadyProcessedTypes, aliases, entities);
	}

	@Override
	public <T> T bindInputs(Object src, String methodName, String alias, T dest, Object input) {
		// Method-name based binding is handled by MSBinder, which looks up annotations on a method
		// instead of a class.
		throw new UnsupportedOperationException("This method only for use in the Microservice binder");
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException {
		throw new UnsupportedOperationException("This method only for use in the Microservice binder");
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities)
			throws OpenLegacyException {
		throw new UnsupportedOperationException("This method only for use in the Microservice binder");
	}

}
