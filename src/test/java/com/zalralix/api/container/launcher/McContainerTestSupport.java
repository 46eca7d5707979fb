package com.zalralix.api.container.launcher;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.container.McAbstractContainerEvents;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.api.container.launcher.framework.McContainerRepository;
import com.zalralix.api.container.launcher.local.MiDecoratedContainerFactory;
import com.zalralix.stubs.server.McStubExtensionRegistry;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryEventListener;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Registers contributions on the library's extension point com.zalralix.api.container as a
 * contributing bundle's plugin.xml would, and offers a callback handler that records what reaches
 * the client.
 */
public final class McContainerTestSupport {

	private McContainerTestSupport() {
	}

	/**
	 * Adds the plugin.xml of bundle with the given extensions of the container extension point:
	 * each is "id" followed by the contribution element.
	 */
	public static void contribute(final String bundle, final String... idsAndElements) {
		final StringBuilder xml = new StringBuilder("<plugin>");
		for (int i = 0; i < idsAndElements.length; i += 2) {
			xml.append("<extension id=\"").append(idsAndElements[i]).append("\" point=\"com.zalralix.api.container\">")
					.append(idsAndElements[i + 1]).append("</extension>");
		}
		addAndAwait(bundle, xml.append("</plugin>").toString());
	}

	/**
	 * Adds a plugin.xml and waits until the registry has told its listeners (the library's cached
	 * extension points drop their copies then): it does so on its own thread, in the order the
	 * listeners were added.
	 */
	static void addAndAwait(final String bundle, final String pluginXml) {
		final IExtensionRegistry registry = McStubExtensionRegistry.get();
		final CountDownLatch told = new CountDownLatch(1);
		final IRegistryEventListener listener = new IRegistryEventListener() {

			@Override
			public void added(final IExtension[] extensions) {
				told.countDown();
			}

			@Override
			public void removed(final IExtension[] extensions) {
			}

			@Override
			public void added(final IExtensionPoint[] extensionPoints) {
			}

			@Override
			public void removed(final IExtensionPoint[] extensionPoints) {
			}
		};
		registry.addListener(listener, "com.zalralix.api.container");
		try {
			McStubExtensionRegistry.addContribution(bundle, pluginXml);
			if (!told.await(10, TimeUnit.SECONDS)) {
				throw new IllegalStateException("The registry did not report the contribution of " + bundle);
			}
		} catch (final InterruptedException e) {
			throw new IllegalStateException(e);
		} finally {
			registry.removeListener(listener);
		}
	}

	public static String factory(final Class<?> factoryClass) {
		return "<factory class=\"" + factoryClass.getName() + "\"/>";
	}

	/**
	 * Contribution ids of the factories the repository resolves for a container, in their order.
	 */
	static List<String> resolve(final String containerName) {
		return McContainerRepository.getContainerFactories(com.zalralix.api.utils.container.McContainerName.create(containerName)).stream()
				.map(MiDecoratedContainerFactory::getContributionId).map(id -> id.asString()).collect(Collectors.toList());
	}

	/**
	 * Client callback handler: records every callback and answers with the given function.
	 */
	static final class McRecordingCallbackHandler implements MiCallbackHandler {

		final List<MiCallbackMethod<?>> callbacks = Collections.synchronizedList(new ArrayList<>());
		private final Function<MiCallbackMethod<?>, Object> answer;

		McRecordingCallbackHandler(final Function<MiCallbackMethod<?>, Object> answer) {
			this.answer = answer;
		}

		McRecordingCallbackHandler() {
			this(callback -> null);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> callback) {
			this.callbacks.add(callback);
			return McOpt.opt((T)this.answer.apply(callback));
		}

		<C> List<C> of(final Class<C> type) {
			return this.callbacks.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
		}
	}

	/**
	 * A contribution that takes part in every chain without doing anything.
	 */
	public static final class McPassiveFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McAbstractContainerEvents(resources) {
				// no behaviour
			};
		}
	}

	/** What the recording contributions saw, as "contribution:event[:phase]". */
	static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

	/**
	 * The extension id of a contribution: its id without the bundle.
	 */
	static String shortId(final MiPluginId contributionId) {
		final String id = contributionId.asString();
		return id.substring(id.lastIndexOf('.') + 1);
	}

	/**
	 * A contribution that records its events and hands every value on unchanged.
	 */
	public static class McRecordingEvents extends McAbstractContainerEvents {

		protected final String name;

		public McRecordingEvents(final MiContainerFactory.MiResources resources) {
			super(resources);
			this.name = shortId(resources.getContributionId());
		}

		protected void log(final String entry) {
			LOG.add(this.name + ":" + entry);
		}

		@Override
		public void onOpen(final MiContainerRunner.MiOpen runner) {
			log("open");
		}

		@Override
		public void onClose(final MiContainerRunner.MiClose runner) {
			log("close");
		}

		@Override
		public MiContainerSpec defineSpec(final MiContainerRunner.MiSpec runner, final MiContainerSpec spec) {
			log("spec");
			return spec;
		}

		@Override
		public void onDefaultPre(final MiContainerRunner.MiEvent runner, final MiContainerEventData data) throws Exception {
			log(runner.getEventId() + ":" + runner.getPhaseId());
		}

		@Override
		public MiContainerInspector onDefaultPost(final MiContainerRunner.MiEvent runner, final MiContainerEventData data, final MiContainerValue value) throws Exception {
			log(runner.getEventId() + ":" + runner.getPhaseId());
			return value;
		}

		@Override
		public void onRestrict(final MiContainerRunner.MiRestrict runner, final MiContainerEventData.MiRestrict data) throws Exception {
			log("RESTRICT");
		}
	}

	public static final class McRecordingFactory implements MiContainerFactory {

		@Override
		public MiContainerEvents createContainer(final MiResources resources) {
			return new McRecordingEvents(resources);
		}
	}

	/**
	 * A contribution's own transaction: it only records its steps.
	 */
	static final class McRecordingTransaction implements MiContainerTransaction {

		private final String name;
		private boolean inTransaction;
		/** When set, commit throws instead of committing. */
		boolean refuseCommit;

		McRecordingTransaction(final String name) {
			this.name = name;
		}

		@Override
		public void start() {
			LOG.add(this.name + ":start");
			this.inTransaction = true;
		}

		@Override
		public void commit() {
			if (this.refuseCommit) {
				throw new IllegalStateException("commit refused");
			}
			LOG.add(this.name + ":commit");
			this.inTransaction = false;
		}

		@Override
		public void rollback() {
			LOG.add(this.name + ":rollback");
			this.inTransaction = false;
		}

		@Override
		public boolean inTrasaction() {
			return this.inTransaction;
		}
	}
}
