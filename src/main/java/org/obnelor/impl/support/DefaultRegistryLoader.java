/*
 * Scans the packages' class files on the classpath and feeds the classes to loaders that fill the
 * entities registry. The class pass must finish before any field pass, because fields are read
 * only for classes the registry then contains, and field loaders may look up other registered
 * classes. Within one field, the annotation loaders run before the plain field loaders.
 */
package org.obnelor.impl.support;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.obnelor.core.exceptions.RegistryException;
import org.obnelor.core.loaders.ClassAnnotationsLoader;
import org.obnelor.core.loaders.FieldLoader;
import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.impl.support.loaders.FieldAnnotationsLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * Loads the classes of the packages in two passes: first every class annotation (so all entities
 * and parts are known), then the fields of the registered classes, by their annotations and then
 * by the field loaders. Loaders run in their own sort order.
 */
public class DefaultRegistryLoader implements RegistryLoader {

	private final List<ClassAnnotationsLoader> classAnnotationsLoaders;
	private final List<FieldAnnotationsLoader> fieldAnnotationsLoaders;
	private final List<FieldLoader> fieldLoaders;

	public DefaultRegistryLoader(List<ClassAnnotationsLoader> classAnnotationsLoaders,
			List<FieldAnnotationsLoader> fieldAnnotationsLoaders, List<FieldLoader> fieldLoaders) {
		// The two annotation loader lists are copied and sorted by their natural order
		// (sort(null)), so their elements must be Comparable. fieldLoaders is kept as passed, by
		// reference, and runs in its list order.
		this.classAnnotationsLoaders = new ArrayList<>(classAnnotationsLoaders);
		this.fieldAnnotationsLoaders = new ArrayList<>(fieldAnnotationsLoaders);
		this.fieldLoaders = fieldLoaders;
		this.classAnnotationsLoaders.sort(null);
		this.fieldAnnotationsLoaders.sort(null);
	}

	@Override
	public void load(EntitiesRegistry entitiesRegistry, List<String> packages) {
		List<Class<?>> classes = new ArrayList<>();
		for (String packageName : packages) {
			// Overlapping packages give duplicates: with "a" and "a.b", a class in a.b is scanned
			// twice and its loaders run twice.
			classes.addAll(findClasses(packageName));
		}
		for (Class<?> containingClass : classes) {
			// Loaders are the outer loop, so for one class every match of the first loader runs
			// before the second loader sees any annotation.
			for (ClassAnnotationsLoader loader : classAnnotationsLoaders) {
				for (Annotation annotation : containingClass.getAnnotations()) {
					if (loader.match(annotation)) {
						loader.load(entitiesRegistry, annotation, containingClass);
					}
				}
			}
		}
		for (Class<?> containingClass : classes) {
			// Only classes that some class loader registered get their fields read, and
			// getDeclaredFields skips inherited fields.
			if (entitiesRegistry.contains(containingClass.getName())) {
				for (Field field : containingClass.getDeclaredFields()) {
					loadField(entitiesRegistry, field, containingClass);
				}
			}
		}
	}

	private void loadField(EntitiesRegistry entitiesRegistry, Field field, Class<?> containingClass) {
		for (FieldAnnotationsLoader loader : fieldAnnotationsLoaders) {
			for (Annotation annotation : field.getAnnotations()) {
				if (loader.match(annotation)) {
					loader.load(entitiesRegistry, field, annotation, containingClass);
				}
			}
		}
		for (FieldLoader loader : fieldLoaders) {
			if (loader.match(entitiesRegistry, field)) {
				loader.load(entitiesRegistry, field, containingClass);
			}
		}
	}

	private List<Class<?>> findClasses(String packageName) {
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
		List<Class<?>> classes = new ArrayList<>();
		try {
			String pattern = "classpath*:" + ClassUtils.convertClassNameToResourcePath(packageName) + "/**/*.class";
			for (Resource resource : resolver.getResources(pattern)) {
				String className = readerFactory.getMetadataReader(resource).getClassMetadata().getClassName();
				classes.add(ClassUtils.forName(className, resolver.getClassLoader()));
			}
		} catch (IOException | ClassNotFoundException | LinkageError e) {
			// One unreadable or unloadable class aborts the whole scan.
			throw new RegistryException("Failed to scan package " + packageName + ": " + e.getMessage());
		}
		return classes;
	}
}
