package example;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.McContainerPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiContainerPaneName;

import java.math.BigDecimal;

/**
 * A short program as a caller of this library writes it: typed data values, container and pane names.
 * Run it with {@code mvn -q compile exec:java}.
 */
public final class LibraryExample {

	public static void main(String[] args) {
		McDataValue[] values = {
			McAmountDataValue.create(new BigDecimal("12.35")),
			McDateDataValue.create(2024, 1, 5),
			McTimeDataValue.create(9, 5, 0),
			McStringDataValue.createUnlimited("it's"),
			McPopupDataValue.createRawPopup("Colour'Red"),
		};
		for (McDataValue value : values) {
			System.out.println(value.getClass().getSimpleName() + ": " + value.asExprString());
		}

		MiContainerName container = McContainerName.parse("sales:Orders");
		MiContainerPaneName pane = McContainerPaneName.create(container, MePaneType.TABLE);
		System.out.println("container " + container + ", pane " + pane);
	}
}
