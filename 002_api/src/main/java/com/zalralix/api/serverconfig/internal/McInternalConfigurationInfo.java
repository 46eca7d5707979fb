/*
 * Answers configuration questions for one server, identified by a short name, mostly by reading
 * McServerPropertyHandler with that name and turning empty strings into none. The mail server is
 * resolved in a fixed order: server properties, then the runtime environment (company-specific
 * before general), then system parameter tables in the database. The database step opens a
 * provider with the stored subject and finds the company through the role instance key.
 * getEmailConfiguration combines the resolved server with recipient, sender and charset
 * properties. File path helpers join a configured root with a relative path, and the URL and
 * property helpers fall back to caller defaults.
 */
package com.zalralix.api.serverconfig.internal;

import static com.zalralix.util.McOpt.none;
import static com.zalralix.util.McOpt.opt;

import com.zalralix.api.McCallException;
import com.zalralix.api.container.launcher.internal.McZalralixApiProvider;
import com.zalralix.api.container.launcher.internal.MiContainerApiProvider;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.db.MiQueryInspector;
import com.zalralix.api.environment.McEnvironmentManager;
import com.zalralix.api.environment.McEnvironmentPath;
import com.zalralix.api.environment.MiConstants;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.api.serverconfig.McEmailConfiguration;
import com.zalralix.configuration.McServerPropertyHandler;
import com.zalralix.toolkit.configuration.info.MiConfigurationInfo;
import com.zalralix.util.McFileUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.io.File;
import java.util.stream.Collectors;

import javax.security.auth.Subject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McInternalConfigurationInfo implements MiConfigurationInfo {

    private static final Logger logger = LoggerFactory.getLogger(McInternalConfigurationInfo.class);

    // private fields

    private static final String PORT_SUBPATH_STR = "Integer1";
    private static final String SERVER_SUBPATH_STR = "String1";
    private static final MiEnvironment.Path SERVER_SUB_PATH = McEnvironmentPath.create(SERVER_SUBPATH_STR);
    private static final MiEnvironment.Path PORT_SUB_PATH = McEnvironmentPath.create(PORT_SUBPATH_STR);
    private static final String EMPTY = "";
    private static final String PATH_SEPARATOR = "/";

    /**
     * Passed to every McServerPropertyHandler lookup; it selects which server's settings are read.
     */
    private final MiKey shortName;
    /**
     * The subject and role instance key are read only by the database fallback in getMailServer.
     */
    private final Subject subject;
    private final McStringDataValue roleInstanceKey;

    @Deprecated
    public McInternalConfigurationInfo(final MiKey shortName, final McStringDataValue roleInstanceKey, final Subject subject) {
        this.shortName = shortName;
        this.subject = subject;
        this.roleInstanceKey = roleInstanceKey;
    }

    public MiKey getSystemNature() {
        return McServerPropertyHandler.get().getServerNature(shortName);
    }

    private final static MiKey SYSTEM_PARAMETER_LINE = McKey.key("SystemParameterLine");
    private final static MiKey SYSTEM_PARAMETER = McKey.key("SystemParameter");
    private final static MiKey USER_ROLE_INFORMATION = McKey.key("UserRoleInformation");
    private final static MiKey NAME_OF_USER = McKey.key("NameOfUser");
    private final static MiKey USER_INFORMATION = McKey.key("UserInformation");
    private final static MiKey INSTANCE_KEY = McKey.key("InstanceKey");
    private final static MiKey INTERNAL_NAME = McKey.key("InternalName");
    private final static MiKey STRING_1 = McKey.key("String1");
    private final static MiKey INTEGER_1 = McKey.key("Integer1");
    private final static MiKey COMPANY_NUMBER = McKey.key("CompanyNumber");
    private final static MiKey EMPLOYEE_COMPANY_NUMBER = McKey.key("EmployeeCompanyNumber");
    /**
     * Internal name of the system parameter row that holds the mail server in String1 and its port
     * in Integer1.
     */
    private final static McStringDataValue SYSPAR_MAIL_PORT_AND_SERVER = McStr.val("MailPortAndServer");

    /**
     * A single space is passed as the default for the recipient property, so an unset value can be
     * told apart from a configured one.
     */
    private static final String INDICATOR_FOR_EMAIL_TO_NOT_DEFINED = " ";

    /**
     * Each later stage runs only while resolvedAddress is still empty, so the first source that
     * gives a non-empty address wins; for example, a server-property address skips the environment
     * and the database entirely.
     */
    private MiOpt<MiMailServer> getMailServer() {
        final McServerPropertyHandler serverConfiguration = McServerPropertyHandler.get();
        String resolvedAddress = serverConfiguration.getMailServerAddress(shortName);
        MiOpt<MiMailServer> mailServerAndPort = none();
        if(!resolvedAddress.isEmpty()) {
            final int port = serverConfiguration.getMailServerPort(shortName);
            mailServerAndPort = opt(new McMailServer(resolvedAddress, port));
        }
        // The environment result's address becomes resolvedAddress, or EMPTY when no environment
        // entry exists; that value decides whether the database stage runs.
        if(resolvedAddress.isEmpty()) {
            mailServerAndPort = getEnvMailPortAndServer();
            resolvedAddress = mailServerAndPort.mapElse(sp -> sp.getAddress(), EMPTY);
        }
        if(resolvedAddress.isEmpty()) {
            // Fall back to the mail server system parameters in the database
            final MiContainerApiProvider provider = McZalralixApiProvider.create();
            try {
                // The provider must be opened with the subject before getDatabaseApi; the finally
                // block destroys it on every path, including when a query throws.
                provider.openProvider(subject);
                final MiDatabaseApi databaseApi = provider.getDatabaseApi();
                // Reads the first user role record for this role instance, giving the company
                // number and the user name.
                final MiRecordInspector userRoleInfo = databaseApi
                    .select(COMPANY_NUMBER, NAME_OF_USER)
                    .from(USER_ROLE_INFORMATION)
                    .where()
                    .eq(INSTANCE_KEY).str(this.roleInstanceKey)
                    .getResult()
                    .getRecord(0);
                final String companyNumber;
                // An empty company number on the role makes the lookup fall through to the user's
                // employee company number, matched on the user name.
                if(userRoleInfo.getStr(COMPANY_NUMBER).isEmpty()) {
                    // If the company number is not defined on the user role, use company number on the user it self
                    companyNumber = databaseApi
                        .select(EMPLOYEE_COMPANY_NUMBER)
                        .from(USER_INFORMATION)
                        .where(userRoleInfo.copyValues(NAME_OF_USER))
                        .getResult()
                        .getRecord(0)
                        .getStr(EMPLOYEE_COMPANY_NUMBER);
                } else {
                    companyNumber = userRoleInfo.getStr(COMPANY_NUMBER);
                }
                MiOpt<MiValueInspector> companySpecificMailAndPort = none();
                // A company-specific row is used only when a company number exists and the query
                // returns a row; otherwise the general SystemParameter table is read.
                if(!companyNumber.isEmpty()) {
                    final MiQueryInspector companySpecificQuery = databaseApi
                        .select(STRING_1, INTEGER_1)
                        .from(SYSTEM_PARAMETER_LINE)
                        .where()
                        .eq(COMPANY_NUMBER).str(companyNumber)
                        .and()
                        .eq(INTERNAL_NAME).str(SYSPAR_MAIL_PORT_AND_SERVER)
                        .getResult();
                    if(!companySpecificQuery.isEmpty()) {
                        companySpecificMailAndPort = opt(companySpecificQuery.getRecord(0));
                    }
                }
                final int port;
                if(companySpecificMailAndPort.isNone()) {
                    final MiQueryInspector generalValues = databaseApi
                        .select(STRING_1, INTEGER_1)
                        .from(SYSTEM_PARAMETER)
                        .where()
                        .eq(INTERNAL_NAME).str(SYSPAR_MAIL_PORT_AND_SERVER)
                        .getResult();
                    final MiRecordInspector mailServerSysPar = generalValues
                        .getRecord(0);
                    resolvedAddress = mailServerSysPar
                        .getStr(STRING_1);
                    port = mailServerSysPar
                        .getInt(INTEGER_1);
                } else {
                    final MiValueInspector mailServerSysPar = companySpecificMailAndPort.get();
                    resolvedAddress = mailServerSysPar
                        .getStr(STRING_1);
                    port = mailServerSysPar
                        .getInt(INTEGER_1);
                }
                // The database values are wrapped even if String1 is empty; the check below then
                // turns that case into none.
                mailServerAndPort = opt(new McMailServer(resolvedAddress, port));
            } catch(final McCallException e) {
                throw McError.create("Error accessing database", e);
            } finally {
                provider.destroyProvider();
            }
        }
        // Final gate: whichever source left the address empty, the result is none regardless of
        // what mailServerAndPort holds.
        if(resolvedAddress.isEmpty()) {
            /*
             * If the mailserver is not defined by any of the above
             * ways the this method will return none mail port and server
             */
            return none();
        } else {
            return mailServerAndPort;
        }
    }

    /**
     * Builds the email configuration around an already resolved mail server. to is none only when
     * the handler returns the single-space default, while from and charset are none when they are
     * empty.
     */
    private MiEmailConfiguration getEmailConfiguration(final MiOpt<MiMailServer> mailServerOpt) {
        final McServerPropertyHandler serverConfiguration = McServerPropertyHandler.get();
        final String outputEmailToProperty = serverConfiguration.getOutputEmailTo(shortName, INDICATOR_FOR_EMAIL_TO_NOT_DEFINED);
        final MiOpt<String> to;
        if(outputEmailToProperty.equals(INDICATOR_FOR_EMAIL_TO_NOT_DEFINED)) {
            to = none();
        } else {
            to = opt(outputEmailToProperty);
        }
        final String fromConfig = serverConfiguration.getOutputEmailFrom(shortName, EMPTY);
        final MiOpt<String> from = fromConfig.isEmpty() ? none() : opt(fromConfig);
        final String charsetConfig = serverConfiguration.getEmailCharset(shortName, EMPTY);
        final MiOpt<String> charset = charsetConfig.isEmpty() ? none() : opt(charsetConfig);
        return new McEmailConfiguration(mailServerOpt, to, from, charset);
    }

    /**
     * Both the Integer1 and String1 child entries must be defined; if either is missing, no server
     * is produced, even when the other is present.
     */
    private MiOpt<MiMailServer> getMailPortAndServerFromEnvironment(final MiEnvironment environment) {
        final MiEnvironment portEnv = environment.getEnvironment(PORT_SUB_PATH);
        final MiEnvironment serverEnv = environment.getEnvironment(SERVER_SUB_PATH);
        if(portEnv.isDefined() && serverEnv.isDefined()) {
            final int port = portEnv.getValue(McIntegerDataValue.class).intValue();
            final String server = serverEnv.getValue(McStringDataValue.class).stringValue();
            return opt(new McMailServer(server, port));
        }
        return none();
    }

    /**
     * Reads the user's company number from the environment; the result is none when that entry
     * holds no string value.
     */
    private MiOpt<String> getCompanyNumberOpt(final MiEnvironment environment) {
        final MiEnvironment companyNumberEnv = environment.getEnvironment(MiConstants.USER_COMPANY_NUMBER);
        final MiOpt<McStringDataValue> companyNumberOpt = companyNumberEnv.getValueOpt(McStringDataValue.class);
        return companyNumberOpt.map(cn -> cn.stringValue());
    }

    /**
     * Looks first under the company-number child of the port-and-server node, then at the node
     * itself. For example, company 100 with no child entry, or one lacking port or server, falls
     * back to the general port and server.
     */
    private MiOpt<MiMailServer> getEnvMailPortAndServer() {
        final MiEnvironment environment = McEnvironmentManager.getEnvironment();
        final MiEnvironment portAndServerEnv = environment.getEnvironment(MiConstants.PORT_AND_SERVER_PATH);
        // Used only to choose the debug message, recording whether the company-specific entry
        // supplied the result.
        boolean companyMailServerDefined = false;
        MiOpt<MiMailServer> mailPortAndServer = none();
        if(portAndServerEnv.isDefined()) {
            final MiOpt<String> companyNumberOpt = getCompanyNumberOpt(environment);
            if(companyNumberOpt.isDefined()) {
                final MiEnvironment.Path portAndServerCompanyPath = McEnvironmentPath.create(companyNumberOpt.get());
                final MiEnvironment portAndServerCompanyEnv = portAndServerEnv.getEnvironment(portAndServerCompanyPath);
                if(portAndServerCompanyEnv.isDefined()) {
                    mailPortAndServer = getMailPortAndServerFromEnvironment(portAndServerCompanyEnv);
                    companyMailServerDefined = mailPortAndServer.isDefined();
                }
            }
            // If mailPortAndServer isn't defined fetch server and port from the environment
            if(!mailPortAndServer.isDefined()) {
                mailPortAndServer = getMailPortAndServerFromEnvironment(portAndServerEnv);
            }
        }

        // The guard means the port string is built only when debug output is on.
        if(logger.isDebugEnabled()) {
            if(mailPortAndServer.isNone()) {
                logger.debug("Mail port and server was not defined in environment");
            } else {
                final MiMailServer mailServer = mailPortAndServer.get();
                final String port = String.valueOf(mailServer.getPort()); // NESTED_TOSTRING_OK
                final String server = mailServer.getAddress();
                if(companyMailServerDefined) {
                    logger.debug("Mail port ({}) and server ({}) was fetched from the company specific system parameter environment.", port, server);
                } else {
                    logger.debug("Mail port ({}) and server ({}) was fetched from the general system parameters environment.", port, server);
                }
            }
        }
        return mailPortAndServer;
    }

    @Override
    public MiEmailConfiguration getEmailConfiguration() {
        final MiOpt<MiMailServer> mailServerOpt = getMailServer();
        return getEmailConfiguration(mailServerOpt);
    }

    /**
     * Skips all lookup stages and uses the given address and port, while still reading to, from
     * and charset from the server properties.
     */
    public MiEmailConfiguration getEmailConfiguration(final String mailServerAddr, final int mailServerPort) {
        final MiOpt<MiMailServer> mailServerOpt = opt(new McMailServer(mailServerAddr, mailServerPort));
        return getEmailConfiguration(mailServerOpt);
    }

    private String getFilePathReferenceString(final MiKey filePathReference, final String defaultPath) {
        return McServerPropertyHandler.get().getFilePath(shortName, filePathReference, defaultPath);
    }

    /**
     * Wraps whatever the handler returns for this reference, with defaultPath passed as its
     * default, into a File without further changes.
     */
    public File getFilePath(final MiKey filePathReference, final String defaultPath) {
        return new File(getFilePathReferenceString(filePathReference, defaultPath));
    }

    /**
     * Get the root of the specified file reference plus the relative path.<br>
     * If no root is found defaultPath will be used instead. <br>
     *
     * @param filePathReference file reference
     * @param defaultPath the (fall back) path to be used if the file reference could not be found.
     * @param relativePath the relative path to append to the root found
     */
    public File getFilePath(final MiKey filePathReference, final String defaultPath, final String relativePath) {
        final String ref = getFilePathReferenceString(filePathReference, defaultPath);
        final StringBuilder res = new StringBuilder(ref);
        // Adds a separator unless the root already ends with one: "/data" becomes "/data/", while
        // "/data/" is left as is. An empty root also gets none, since lastIndexOf gives -1 and -1
        // is not below length minus one, which is -1.
        if(res.lastIndexOf(PATH_SEPARATOR) < res.length() - 1) {
            res.append(PATH_SEPARATOR);
        }

        String appendPath = McFileUtil.normalizePathSeparators(relativePath);
        // Leading separators are stripped only under a non-empty root. A normalized "//logs/a"
        // under "/data" gives "/data/logs/a", while with an empty root it stays "//logs/a",
        // starting with a separator.
        if(!ref.isEmpty()) {
            // If reference is defined - skip any leading '/':
            int startIndex = 0;
            while(appendPath.startsWith(PATH_SEPARATOR, startIndex)) {
                startIndex++;
            }
            appendPath = appendPath.substring(startIndex);
        }
        res.append(appendPath);

        return new File(res.toString());
    }

    /**
     * An empty string from the handler is treated as an undefined reference and gives none.
     */
    public MiOpt<File> getFilePathOpt(final MiKey filePathReference) {
        final String filePath = getFilePathReferenceString(filePathReference, EMPTY);
        return filePath.isEmpty() ? none() : opt(new File(filePath));
    }

    /**
     * The root is looked up twice: once here to decide on none, then again inside getFilePath with
     * EMPTY as its default.
     */
    public MiOpt<File> getFilePathOpt(final MiKey filePathReference, final String relativePath) {
        final String filePath = getFilePathReferenceString(filePathReference, EMPTY);
        if(filePath.isEmpty()) {
            // if the root object is empty, then we don't know the root directory from which we "relativePath" should be located
            return none();
        }
        return opt(getFilePath(filePathReference, EMPTY, relativePath));
    }

    /**
     * An empty configured URL counts as unset, so defaultUrl is returned in that case.
     */
    public String getUrl(final MiKey urlReference, final String defaultUrl) {
        return getUrlOpt(urlReference).getElse(defaultUrl);
    }

    public MiOpt<String> getUrlOpt(final MiKey urlReference) {
        final String url = McServerPropertyHandler.get().getUrl(shortName, urlReference, EMPTY);
        return url.isEmpty() ? none() : opt(url);
    }

    /**
     * Collecting into a set drops duplicate natures that are configured under several prefixed
     * keys.
     */
    public MiSet<MiKey> getSystemNatures() {
        return McTypeSafe.convertSet(McServerPropertyHandler.get()
            .getValuesFromPrefixKeys(McKey.key(McSystemProperty.SYSTEM_NATURE))
            .stream()
            .collect(Collectors.toSet())
        );
    }

    /**
     * Returns the tokens the handler finds for the given definition property; the three public
     * reference getters differ only in which property they pass.
     */
    private MiSet<MiKey> getReferences(final String definitionProperty) {
        return McServerPropertyHandler.get().getTokensForProperty(definitionProperty);
    }

    public MiSet<MiKey> getFilePathReferences() {
        return getReferences(McSystemProperty.FILE_PATH);
    }

    public MiSet<MiKey> getUrlReferences() {
        return getReferences(McSystemProperty.URL);
    }

    public String getPropertyValue(final MiKey propertyKey, final String defaultValue) {
        return getPropertyValueOpt(propertyKey).getElse(defaultValue);
    }

    public MiOpt<String> getPropertyValueOpt(final MiKey propertyKey) {
        // PROPERTY_FUNC maps the key's canonical form to the full property name, which is then
        // looked up for this server.
        return McServerPropertyHandler.get().getStrProperty(McSystemProperty.PROPERTY_FUNC.apply(propertyKey.asCanonical()), shortName);
    }

    public MiSet<MiKey> getPropertyValueReferences() {
        return getReferences(McSystemProperty.PROPERTY);
    }

    /**
     * Shows only the short name, not the subject or the role instance key.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("McConfigurationInfo: (").append("shortname=").append(shortName.asCanonical()).append(")");
        return sb.toString();
    }

}
