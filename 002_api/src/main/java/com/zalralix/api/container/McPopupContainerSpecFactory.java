/*
 * Generates an MDSL container spec describing a popup pane for a foreign key. A fixed XML template
 * is filled with the target field, the popup type name, the entity and container names and the
 * highest supported MDSL version. The text is then wrapped as a file resource, and the spec is
 * created from it. Besides the key field, the popup always declares the Ordinal, LiteralName,
 * Title and Hidden fields named by the public constants.
 */
package com.zalralix.api.container;

import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.workspace.request.connection.MiForeignKeyDescriptor;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.text.MessageFormat;

import jaxb.mdsl.structure.XMDSLBase;
import jaxb.mdsl.structure.XeFieldType;

public class McPopupContainerSpecFactory {

	public static final MiKey POPUP_RECORD_FIELD_TITLE = McKey.key("Title");
	public static final MiKey POPUP_RECORD_FIELD_ORDINAL = McKey.key("Ordinal");
	public static final MiKey POPUP_RECORD_FIELD_LITERAL_NAME = McKey.key("LiteralName");
	public static final MiKey POPUP_RECORD_FIELD_HIDDEN = McKey.key("Hidden");

	/**
	 * Read once from the schema base class and inserted into the template as argument {4}.
	 */
	private static final String MaxVersion = new XMDSLBase().getMaxVersion();

	/**
	 * Arguments are {0} target field name, {1} field type, {2} popup type name, {3} entity name,
	 * {4} MDSL version and {5} container name. The quotes in gender'{'{3}'}' keep the outer braces
	 * literal, so an entity named Customer yields gender{Customer}. The four extra field names and
	 * types are concatenated into the pattern when the class loads, not passed as arguments.
	 */
	private static final MessageFormat DialogFormat = new MessageFormat(
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
					"<MDSL version=\"{4}\"  xmlns=\"http://vendor.example/ns/mdsl\">\r\n" +
					"  <Container name=\"{5}\">\r\n" +
					"    <Key paneType=\"Popup\">\r\n" +
					"      <Field ref=\"{0}\"/>\r\n" +
					"    </Key>\r\n" +
					"    <Popup entity=\"{3}\" title=\"{3}\" entityTitle=\"{3}\" gender=\"gender'{'{3}'}'\">\r\n" +
					"      <Actions>\r\n" +
					"        <Read title=\"Refresh\"/>\r\n" +
					"      </Actions>\r\n" +
					"      <Fields>\r\n" +
					"        <Field name=\"{0}\" type=\"{1}\" subType=\"{2}\" title=\"{0}\" key=\"true\" unfilterable=\"true\"/>\r\n" +
					"        <Field name=\"" +
					POPUP_RECORD_FIELD_ORDINAL.asString() +
					"\" type=\"" +
					XeFieldType.INTEGER.toString().toLowerCase() +
					"\" title=\"Ordinal\" unfilterable=\"true\"/>\r\n" +
					"        <Field name=\"" +
					POPUP_RECORD_FIELD_LITERAL_NAME.asString() +
					"\" type=\"" +
					XeFieldType.STRING.toString().toLowerCase() +
					"\" title=\"Literal name\" unfilterable=\"true\"/>\r\n" +
					"        <Field name=\"" +
					POPUP_RECORD_FIELD_TITLE.asString() +
					"\" type=\"" +
					XeFieldType.STRING.toString().toLowerCase() +
					"\" title=\"Title\" unfilterable=\"true\"/>\r\n" +
					"        <Field name=\"" +
					POPUP_RECORD_FIELD_HIDDEN.asString() +
					"\" type=\"" +
					XeFieldType.BOOLEAN.toString().toLowerCase() +
					"\" title=\"Hidden\" unfilterable=\"true\"/>\r\n" +
					"      </Fields>\r\n" +
					"    </Popup>\r\n" +
					"  </Container>\r\n" +
					"</MDSL>\n");

	public static MiContainerSpec getPopupContainerSpec(final MiContainerPaneName popupContainerPaneName, final MiForeignKeyDescriptor fkd) {
		final StringBuffer finalDialogSpec = new StringBuffer();
		// Only the first target field name is used as the popup's key field. The popup type name
		// below is read with get() without a prior check.
		final MiKey targetField = fkd.getTargetFieldNames().iterator().next();
		final MiContainerName containerName = popupContainerPaneName.getContainerName();
		final MiKey entityName = containerName.getName();
		// The order must match the placeholder numbers in DialogFormat. The key field is always
		// typed as the lowercased enum type.
		final Object[] dialogValues = {
				targetField.asString(),
				XeFieldType.ENUM.toString().toLowerCase(),
				fkd.getPopupTypeName().get().asString(),
				entityName.asString(),
				MaxVersion,
				containerName.asString()
		};
		// Appends the filled template to the buffer. The null field position means no argument
		// position is tracked.
		DialogFormat.format(dialogValues, finalDialogSpec, null);
		// The resource is keyed by the container name and marked as MDSL.
		final McFileResource resource = new McFileResource(containerName.asKey(), McFileResource.MeType.MDSL,
				"Auto-generated layout by " + McPopupContainerSpecFactory.class, finalDialogSpec.toString());
		return McContainerSpec.create(resource);
	}

}
