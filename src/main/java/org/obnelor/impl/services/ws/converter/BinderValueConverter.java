/*
 * One converter per source and target type pair, picked by matching an instruction string;
 * implementations that cast through getFromClass must override it.
 */
package org.obnelor.impl.services.ws.converter;

import org.obnelor.core.exceptions.NotImplementedException;

public interface BinderValueConverter<F, T> {

	public T convert(Object value);

	public default Class<F> getFromClass() {
		throw new NotImplementedException();
	}

	public boolean isMatch(String instruction);

}
