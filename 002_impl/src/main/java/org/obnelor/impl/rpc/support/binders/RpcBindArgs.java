package org.obnelor.impl.rpc.support.binders;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang.LocaleUtils;
import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.definitions.BooleanFieldTypeDefinition;
import org.obnelor.core.definitions.RpcDateFieldTypeDefinition;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;
import org.obnelor.core.rpc.services.RpcEntitiesRegistry;
import org.obnelor.utils.CastUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.DirectFieldAccessor;
import org.springframework.expression.EvaluationContext;

@Getter
@Setter
@EqualsAndHashCode
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class RpcBindArgs {

	private final static Logger log = LoggerFactory.getLogger(RpcBindArgs.class);

	private RpcEntitiesRegistry entitiesRegistry;

	private EvaluationContext rootContext;
	private Map<String, RpcFieldDefinition> fields;
	private DirectFieldAccessor fieldAccessor;

	private String fieldName;
	private RpcFieldDefinition fieldDefinition;
	private RpcDirectBinder directBinder;

	private Map<String, Object> properties;
	private List<Integer> indexes;
	private Object value;
	private Direction effectiveDirection;

	/**
	 * Converts the field's configured default to its Java type and also writes it into the bound
	 * object through the field accessor. Any failure is logged and returns null.
	 */
	public Object getDefaultValue() {
		RpcFieldDefinition fd = getFieldDefinition();
		Object defaultValue = fd.getDefaultValue();
		if (defaultValue == null) {
			return null;
		}
		Class<?> clazz = fd.getJavaType();
		try {
			Object def = CastUtil.cast(defaultValue, clazz);
			// A null from CastUtil triggers type-specific conversion: dates use the field's
			// pattern and locale, and booleans are matched against the true value.
			if (def == null) {
				if (clazz == Date.class) {
					RpcDateFieldTypeDefinition dd = (RpcDateFieldTypeDefinition)fd.getFieldTypeDefinition();
					def = new OpenLegacyDateFormatter(dd.getPattern(), LocaleUtils.toLocale(dd.getLocale()))
							.parse((String)defaultValue);
				} else if (clazz == Boolean.class) {
					BooleanFieldTypeDefinition bd = (BooleanFieldTypeDefinition)fd.getFieldTypeDefinition();
					// Any value other than the true value, including malformed ones, yields FALSE.
					def = defaultValue.equals(bd.getTrueValue()) ? Boolean.TRUE : Boolean.FALSE;
				}
			}
			getFieldAccessor().setPropertyValue(fd.getShortName(), def);
			return def;
		} catch (Exception e) {
			log.error("Field {} have bad default value {}, Ignoring default value.", fd.getFullName(), defaultValue);
			return null;
		}
	}

}
