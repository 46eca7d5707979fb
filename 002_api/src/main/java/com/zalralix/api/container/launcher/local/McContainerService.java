/*
 * Builds email builders whose transporter depends on a send state, and batch task and group
 * builders tied to this service's container runner. For the three deferred states, mail is queued
 * with McTransactionEmail behind a filter on the transaction's commit outcome. The INSTANTLY state
 * uses the default email transporter instead. Each task or group call creates a new builder
 * context that reads the runner's contribution, bundle, names, environment and executors at the
 * moment the builder asks.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.McTransactionEmail;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.MiContainerService;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.environment.MiEnvironmentInfo;
import com.zalralix.api.tasks.MiScheduler;
import com.zalralix.api.tasks.MiTaskAction;
import com.zalralix.api.tasks.MiTaskGroupInitiator;
import com.zalralix.api.tasks.MiTaskOptionalCreateRestriction;
import com.zalralix.api.tasks.MiTaskPanePicker;
import com.zalralix.api.tasks.internal.McBatchTaskBuilder;
import com.zalralix.api.tasks.internal.McBatchTaskGroupBuilder;
import com.zalralix.api.tasks.internal.MiBatchBuilderContext;
import com.zalralix.api.utils.container.MiContainerFractionName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.toolkit.configuration.info.MiConfigurationInfo;
import com.zalralix.toolkit.email.McEmail;
import com.zalralix.toolkit.email.MiEmail;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McError;

import java.util.function.Predicate;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McContainerService implements MiContainerService, MiScheduler {

	final Logger logger = LoggerFactory.getLogger(getClass().getName());

	private final MiContainerRunner containerRunner;

	McContainerService(final MiContainerRunner containerChainer) {
		containerRunner = containerChainer;
	}

	/**
	 * Returns a supplier rather than a transporter, so the transporter and its predicate are built
	 * each time the email builder calls get().
	 */
	private Supplier<MiEmail.MiTransporter> getTransporterSupplier(MeSendState sendState) {

		Supplier<MiEmail.MiTransporter> stateTransporter = () -> {

			final Predicate<Boolean> predicate = new Predicate<Boolean>() {

				@Override
				public boolean test(Boolean committed) {

					if (logger.isTraceEnabled()) {
						logger.trace("Email send state: '{}', committed: '{}'", sendState, committed);
					}

					switch (sendState) {

					case ON_COMMIT:
						return committed;

					case ON_ROLLBACK:
						return !committed;

					case ALWAYS:
						return true;

					case INSTANTLY:
						return false;

					default:
						throw McError.createUnreachableCode("Unknown send state: " + sendState);

					}

				}
			};

			switch (sendState) {

				case ON_COMMIT:
				case ON_ROLLBACK:
				case ALWAYS:
					return new MiEmail.MiTransporter() {

						@Override
						public MiEmail.MiEmailResult onSend(MiEmail.MiEmailSendHandler sendEnv) {

							if (logger.isDebugEnabled()) {
								logger.debug("Email send state: '{}'; Added as pending until transaction end. Mail: \n{}", sendState, sendEnv);
							}

							// The filter is attached before queueing, so the queued mail carries
							// its commit rule with it.
							sendEnv.filter(predicate);

							// The result comes from the transaction queue rather than from an
							// actual send.
							return McTransactionEmail.addMailToQueue(sendEnv);

						}
					};

				// This state skips the transaction queue.
				case INSTANTLY:
					// send instantly using current implementation
					return McEmail.DEFAULT_TRANSPORTER;

				// Reached only if the send state is not one of the four constants handled above;
				// an unreachable-code error is thrown.
				default:
					throw McError.createUnreachableCode("Unknown email send state: " + sendState);

			}

		};

		return stateTransporter;

	}

	@Override
	public MiEmail.MiEmailBuilder email() {
		// The default send state is ON_COMMIT, so mail built this way is queued and filtered on
		// the commit outcome.
		return email(MeSendState.ON_COMMIT);
	}

	@Override
	public MiEmail.MiEmailBuilder email(MeSendState sendState) {

		// The email configuration comes from the runner's environment configuration at the time of
		// the call.
		MiConfigurationInfo.MiEmailConfiguration emailConfiguration = containerRunner.getEnvironmentInfo().getConfigurationInfo().getEmailConfiguration();

		return email(sendState, emailConfiguration);

	}

	@Override
	public MiEmail.MiEmailBuilder email(MeSendState sendState, MiConfigurationInfo.MiEmailConfiguration emailConfig) {

		Supplier<MiEmail.MiTransporter> stateTransporter = getTransporterSupplier(sendState);

		return McEmail.email(emailConfig).transporter(stateTransporter);

	}

	@Override
	public MiTaskPanePicker task(String containerName) {
		// Each builder gets its own context instance; the context holds no state of its own and
		// only reads through to containerRunner.
		return new McBatchTaskBuilder(new McBatchBuilderContext())
			.task(containerName);
	}

	@Override
	public MiTaskPanePicker task(MiContainerName containerName) {
		return new McBatchTaskBuilder(new McBatchBuilderContext())
			.task(containerName);
	}

	@Override
	public MiTaskAction<MiTaskOptionalCreateRestriction> task() {
		return new McBatchTaskBuilder(new McBatchBuilderContext())
			.task();
	}

	@Override
	public MiTaskGroupInitiator group() {
		return new McBatchTaskGroupBuilder(new McBatchBuilderContext());
	}

	@Override
	public MiTaskGroupInitiator group(final McStringDataValue groupId) {
		return new McBatchTaskGroupBuilder(new McBatchBuilderContext(), groupId);
	}

	/**
	 * A non-static inner class, so every context reads from the runner of the service that created
	 * it.
	 */
	private final class McBatchBuilderContext implements MiBatchBuilderContext {

		@Override
		public MiPluginId getContributionId() {
			return containerRunner.getContributionId();
		}

		@Override
		public MiContainerFractionName getContainerName() {
			return containerRunner.getContainerName();
		}

		@Override
		public MiPluginId getBundleId() {
			return containerRunner.getBundleId();
		}

		@Override
		public MiEnvironmentInfo getEnvironmentInfo() {
			return containerRunner.getEnvironmentInfo();
		}

		@Override
		public MiPaneName getPaneName() {
			// The pane name comes from the runner's event info rather than from the runner itself.
			return containerRunner.getEventInfo().getPaneName();
		}

		@Override
		public MiContainerName getTopContainerName() {
			return containerRunner.getTopContainerName();
		}

		@Override
		public MiContainerExecutor.MiInitiator executor(MiContainerName containerName) {
			// Both executor overloads hand off to the runner, so batch tasks run against the
			// runner's executors.
			return containerRunner.executor(containerName);
		}

		@Override
		public MiContainerExecutor.MiInitiator executor(String containerName) {
			return containerRunner.executor(containerName);
		}
	}
}
