package org.obnelor.impl.support;

import java.util.ArrayList;
import java.util.List;

import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.loaders.ClassAnnotationsLoader;
import org.obnelor.core.loaders.FieldLoader;
import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.impl.support.loaders.FieldAnnotationsLoader;

/**
 * A registry loader configured by setters, whose loader lists can be narrowed to some packages; it loads with
 * the DefaultRegistryLoader.
 */
public abstract class AbstractRegistryLoader implements RegistryLoader {

	private List<ClassAnnotationsLoader> annotationLoaders = new ArrayList<>();
	private List<FieldAnnotationsLoader> fieldAnnotationLoaders = new ArrayList<>();
	private List<FieldLoader> fieldLoaders = new ArrayList<>();
	private List<EntitiesRegistry.EntityRegistryCleanAction> registryCleanActions = new ArrayList<>();

	public void setAnnotationLoaders(List<ClassAnnotationsLoader> annotationLoaders) {
		this.annotationLoaders = annotationLoaders;
	}

	public void setFieldAnnotationLoaders(List<FieldAnnotationsLoader> fieldAnnotationLoaders) {
		this.fieldAnnotationLoaders = fieldAnnotationLoaders;
	}

	public void setFieldLoaders(List<FieldLoader> fieldLoaders) {
		this.fieldLoaders = fieldLoaders;
	}

	public void setRegistryCleanActions(List<EntitiesRegistry.EntityRegistryCleanAction> registryCleanActions) {
		this.registryCleanActions = registryCleanActions;
	}

	/**
	 * Keeps in the list only the loaders whose class is in one of the packages or below it.
	 */
	public void filterByPackage(List<?> loaders, List<String> packages) {
		// The added dot keeps "com.acme" from matching "com.acmex.Loader" while still matching
		// subpackages. An empty package list removes every loader. The list is changed in place,
		// so it must be modifiable.
		loaders.removeIf(loader -> packages.stream().noneMatch(packageName -> loader.getClass().getName().startsWith(packageName + ".")));
	}

	@Override
	public void load(org.obnelor.core.registry.EntitiesRegistry entitiesRegistry, List<String> packages) {
		// A new DefaultRegistryLoader is built on each call and sorts its own copies of the loader
		// lists, so the lists kept here keep their order.
		new DefaultRegistryLoader(annotationLoaders, fieldAnnotationLoaders, fieldLoaders).load(entitiesRegistry, packages);
	}
}
