/*
 * Spring Boot configuration that registers the default terminal-side beans when a TerminalSession
 * bean is present. These cover a screen registry loader assembled from injected loader lists,
 * field splitters, snapshot renderers, table collection and drilldown helpers, a screen field
 * validator, a page builder, snapshot organizing and similarity checking, and a preconfigured mock
 * connection factory. Most beans are created with no arguments and no settings, so each is a
 * singleton of the default implementation. Only the registry loader and the validator take other
 * beans as arguments. Spring supplies them by collecting every bean of each loader type into a
 * list and by binding the three property classes enabled on the class.
 */
package org.obnelor.impl.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obnelor.common.terminal.render.DefaultTerminalSnapshotImageRenderer;
import org.obnelor.common.terminal.render.DefaultTerminalSnapshotTextRenderer;
import org.obnelor.common.terminal.render.DefaultTerminalSnapshotXmlRenderer;
import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.SnapshotsSimilarityChecker;
import org.obnelor.core.layout.PageBuilder;
import org.obnelor.core.loaders.ClassAnnotationsLoader;
import org.obnelor.impl.support.loaders.FieldAnnotationsLoader;
import org.obnelor.core.loaders.FieldLoader;
import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.core.modules.table.TableCollector;
import org.obnelor.core.modules.table.drilldown.RowComparator;
import org.obnelor.core.modules.table.drilldown.RowFinder;
import org.obnelor.core.modules.table.drilldown.RowSelector;
import org.obnelor.core.modules.table.drilldown.TableDrilldownPerformer;
import org.obnelor.core.modules.table.drilldown.TableScrollStopConditions;
import org.obnelor.core.modules.table.drilldown.TableScroller;
import org.obnelor.core.terminal.ScreenRecordsProvider;
import org.obnelor.core.terminal.TerminalConnectionFactory;
import org.obnelor.core.terminal.TerminalFieldSplitter;
import org.obnelor.core.terminal.TerminalFieldsSplitter;
import org.obnelor.core.terminal.TerminalSession;
import org.obnelor.core.terminal.render.TerminalSnapshotImageRenderer;
import org.obnelor.core.terminal.render.TerminalSnapshotTextRenderer;
import org.obnelor.core.terminal.render.TerminalSnapshotXmlRenderer;
import org.obnelor.impl.SnapshotsOrganizer;
import org.obnelor.impl.properties.OLFieldValidationProperties;
import org.obnelor.impl.properties.OLFieldValidatorsProperties;
import org.obnelor.impl.properties.OLScreensProperties;
import org.obnelor.impl.terminal.layout.support.DefaultScreenPageBuilder;
import org.obnelor.impl.terminal.mock.MockStateMachineTerminalConnectionFactory;
import org.obnelor.impl.terminal.modules.table.DefaultRowComparator;
import org.obnelor.impl.terminal.modules.table.DefaultRowFinder;
import org.obnelor.impl.terminal.modules.table.DefaultRowSelector;
import org.obnelor.impl.terminal.modules.table.DefaultTableCollector;
import org.obnelor.impl.terminal.modules.table.DefaultTableDrilldownPerformer;
import org.obnelor.impl.terminal.modules.table.DefaultTableScrollStopConditions;
import org.obnelor.impl.terminal.modules.table.DefaultTableScroller;
import org.obnelor.impl.terminal.support.DefaultScreenRecordsProvider;
import org.obnelor.impl.terminal.support.DefaultScreensRegistryLoader;
import org.obnelor.impl.terminal.support.DefaultSnapshotSimilarityChecker;
import org.obnelor.impl.terminal.support.DefaultTerminalSnapshotsOrganizer;
import org.obnelor.impl.terminal.support.SimpleTerminalFieldsSplitter;
import org.obnelor.impl.terminal.support.TerminalFieldByCharSplitter;
import org.obnelor.impl.utils.OLScreensBeanUtils;
import org.obnelor.impl.validator.screen.ScreenEntityFieldValidator;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Without an existing TerminalSession bean, none of the beans below are registered. The enabled
 * property classes become beans themselves, which is how the validator bean's parameters get
 * resolved.
 */
@Configuration
@ConditionalOnBean(TerminalSession.class)
@EnableConfigurationProperties({ OLFieldValidatorsProperties.class, OLFieldValidationProperties.class, OLScreensProperties.class })
public class OLTerminalBasicConfiguration extends OLAbstractTerminalConfiguration {
	// Named explicitly so other beans can request it as screenRegistryLoader; each list parameter
	// receives every bean of its element type found in the context, and the loader is handed those
	// lists before they are filtered.
	@Bean("screenRegistryLoader")
	public RegistryLoader registryLoader(List<ClassAnnotationsLoader> classAnnotationsLoaders,
			List<FieldAnnotationsLoader> fieldAnnotationLoaders, List<FieldLoader> fieldLoaders,
			List<EntitiesRegistry.EntityRegistryCleanAction> registryCleanActions) {

		DefaultScreensRegistryLoader registryLoader = new DefaultScreensRegistryLoader();
		registryLoader.setAnnotationLoaders(classAnnotationsLoaders);
		registryLoader.setFieldAnnotationLoaders(fieldAnnotationLoaders);
		registryLoader.setFieldLoaders(fieldLoaders);
		registryLoader.setRegistryCleanActions(registryCleanActions);

		// Wrapped in an ArrayList because Arrays.asList returns a fixed-size list; these two
		// package names are the only ones passed to the filtering calls below.
		List<String> loadersPackages = new ArrayList<String>(
				Arrays.asList(("org.obnelor.impl.terminal.loaders.support"), "org.obnelor.impl.cache.loaders"));
		// The same list instances given to the setters above are passed here with the package
		// names, once for each of the three loader kinds.
		registryLoader.filterByPackage(classAnnotationsLoaders, loadersPackages);
		registryLoader.filterByPackage(fieldAnnotationLoaders, loadersPackages);
		registryLoader.filterByPackage(fieldLoaders, loadersPackages);

		return registryLoader;
	}

	@Bean
	public TerminalFieldSplitter fieldSplitter() {
		TerminalFieldByCharSplitter fieldSplitter = new TerminalFieldByCharSplitter();
		// The splitter gets a single space and a count of 2, fixed here rather than read from
		// properties.
		fieldSplitter.setChar(" ");
		fieldSplitter.setCharCount(2);
		return fieldSplitter;
	}

	@Bean
	public TerminalFieldsSplitter fieldsSplitter() {
		return new SimpleTerminalFieldsSplitter();
	}

	@Bean
	public TerminalSnapshotImageRenderer imageRenderer() {
		return new DefaultTerminalSnapshotImageRenderer();
	}

	@Bean
	public TerminalSnapshotTextRenderer textRenderer() {
		return new DefaultTerminalSnapshotTextRenderer();
	}

	@Bean
	public TerminalSnapshotXmlRenderer xmlRenderer() {
		return new DefaultTerminalSnapshotXmlRenderer();
	}

	// The table beans that follow (collector, drilldown performer, row finder, comparator,
	// scroller, selector and scroll stop conditions) are plain default instances; this class sets
	// no dependencies on them.
	@Bean
	public TableCollector defaultScreenTableCollector() {
		return new DefaultTableCollector();
	}

	@Bean
	public TableDrilldownPerformer defaultTableDrilldownPerformer() {
		return new DefaultTableDrilldownPerformer();
	}

	@Bean
	public RowFinder defaultRowFinder() {
		return new DefaultRowFinder();
	}

	@Bean
	public RowComparator defaultRowComparator() {
		return new DefaultRowComparator();
	}

	@Bean
	public TableScroller defaultTableScroller() {
		return new DefaultTableScroller();
	}

	@Bean
	public RowSelector defaultRowSelector() {
		return new DefaultRowSelector();
	}

	@Bean
	public TableScrollStopConditions defaultTableScrollStopConditions() {
		return new DefaultTableScrollStopConditions();
	}

	@Bean
	public ScreenRecordsProvider defaultScreenRecordsProvider() {
		return new DefaultScreenRecordsProvider();
	}

	// Backs off when the application already defines a ScreenEntityFieldValidator, so a custom
	// validator replaces this one without editing this class; the explicit name is what other
	// beans can use to request it.
	@Bean("screenEntityFieldValidator")
	@ConditionalOnMissingBean(ScreenEntityFieldValidator.class)
	public ScreenEntityFieldValidator screenEntityFieldValidator(OLFieldValidatorsProperties validatorsProperties,
			OLFieldValidationProperties validationProperties) {

		// Built from the two bound property objects; the third argument is passed as null.
		return OLScreensBeanUtils.screenEntityFieldValidator(validatorsProperties, validationProperties, null);
	}

	@Bean
	public PageBuilder pageBuilder() {
		return new DefaultScreenPageBuilder();
	}

	@Bean
	public SnapshotsOrganizer terminalSnapshotsOrganizer() {
		return new DefaultTerminalSnapshotsOrganizer();
	}

	@Bean
	public SnapshotsSimilarityChecker snapshotsSimilarityChecker() {
		return new DefaultSnapshotSimilarityChecker();
	}

	// The condition checks only for the concrete mock factory type, so a TerminalConnectionFactory
	// bean of a different class does not stop this one from being registered.
	@Bean
	@ConditionalOnMissingBean(MockStateMachineTerminalConnectionFactory.class)
	public TerminalConnectionFactory mockTerminalConnectionFactory() {
		MockStateMachineTerminalConnectionFactory terminalConnectionFactory = new MockStateMachineTerminalConnectionFactory();
		// Send verification and exact command matching are switched on, while exact cursor and
		// exact field matching are switched off.
		terminalConnectionFactory.setVerifySend(true);
		terminalConnectionFactory.setExactCursor(false);
		terminalConnectionFactory.setExactFields(false);
		terminalConnectionFactory.setExactCommand(true);
		terminalConnectionFactory.setOrchestratedKey("");
		return terminalConnectionFactory;
	}
}
