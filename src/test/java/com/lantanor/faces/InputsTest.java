/*
 * Covers the input widgets. It checks how a client value change updates a text input and fires
 * VALUE_CHANGED, and how setValue, setValueSilently, markInvalid and focus go out to the client.
 * It also checks how each input type converts the raw client value into its Java type, that
 * masked-input attributes survive a write and read, and how a combo with a data provider serves
 * pages and looks up the text of a code. The shared changed listener logs each change as old>new,
 * so events shows which updates fired and in what order.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lantanor.core.IPeEventListener;
import com.lantanor.faces.inputs.PeCheckInput;
import com.lantanor.faces.inputs.PeComboInput;
import com.lantanor.faces.inputs.PeDateInput;
import com.lantanor.faces.inputs.PeInput;
import com.lantanor.faces.inputs.PeMaskedInput;
import com.lantanor.faces.inputs.PeMemoInput;
import com.lantanor.faces.inputs.PeNumberInput;
import com.lantanor.faces.inputs.PeRadioGroupInput;
import com.lantanor.faces.inputs.PeRadioInput;
import com.lantanor.faces.inputs.PeTextInput;
import com.lantanor.faces.inputs.PeTimeInput;
import com.lantanor.faces.providers.PeDataProvider;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class InputsTest extends FacesTestCase {

	final List<String> events = new ArrayList<String>();

	/** Records each VALUE_CHANGED as "old>new". */
	final IPeEventListener changed = e -> events.add(e.getObject("oldValue") + ">" + e.getObject("newValue"));

	@Test
	public void clientValueSetValueMarkInvalidAndFocus() throws Exception {
		final PeTextInput[] text = new PeTextInput[1];
		start(form -> {
			text[0] = new PeTextInput();
			text[0].addEventListener(PeInput.VALUE_CHANGED, changed);
		});
		long id = text[0].getId();
		// A value flagged as invalid is still taken: no exception message comes back, and the
		// input then reports that its value is not valid.
		List<Map<String, Object>> reply = action(id, PeInput.VALUE_CHANGED, "{\"value\":\"abc\",\"invalid\":true}");
		assertNull(find(reply, -1, "exception"));
		assertEquals("abc", text[0].getValue());
		assertFalse(text[0].hasValidValue());

		reply = call(() -> text[0].setValue("x"));
		assertEquals("x", value(reply, id, "value"));
		// setValueSilently still sends the value but fires no VALUE_CHANGED, which is why events
		// ends at abc>x.
		reply = call(() -> text[0].setValueSilently("y"));
		assertEquals("y", value(reply, id, "value"));
		assertEquals("y", text[0].getValue());
		assertEquals(Arrays.asList("null>abc", "abc>x"), events);

		reply = call(() -> {
			text[0].markInvalid("Valor inválido");
			text[0].focus();
		});
		assertEquals("Valor inválido", value(reply, id, "invalid"));
		assertNotNull(find(reply, id, "focus"));
		// markInvalid(null) is expected to send valid rather than invalid.
		assertNotNull(find(call(() -> text[0].markInvalid(null)), id, "valid"));
	}

	@Test
	public void clientValuesAreConvertedPerType() throws Exception {
		final PeInput<?>[] in = new PeInput<?>[9];
		start(form -> {
			in[0] = new PeMemoInput();
			in[1] = new PeMaskedInput();
			in[2] = new PeNumberInput();
			in[3] = new PeDateInput();
			in[4] = new PeTimeInput();
			PeCheckInput.Attributes check = new PeCheckInput.Attributes();
			// S becomes the check's true value and ? its undefined value, and both are later sent
			// as client values.
			check.setTrueValue("S");
			check.setUndefinedValue("?");
			in[5] = new PeCheckInput(check);
			in[6] = new PeRadioInput("r");
			PeRadioGroupInput.Attributes group = new PeRadioGroupInput.Attributes();
			group.addOption("a", "A");
			group.addOption("b", "B");
			in[7] = new PeRadioGroupInput(group);
			PeComboInput.Attributes combo = new PeComboInput.Attributes();
			// With the INTEGER type and list items, the client's string 1 is expected to become
			// the Integer 1.
			combo.setType(PeComboInput.Type.INTEGER);
			combo.setListItems(new String[] { "zero", "um" });
			in[8] = new PeComboInput(combo);
			for (PeInput<?> input : in) input.addEventListener(PeInput.VALUE_CHANGED, changed);
		});
		// The time text comes from the default locale's format, so the same format parses it back
		// below instead of relying on a fixed string.
		String time = DateFormat.getTimeInstance().format(new Date(37800000L));
		// Client values in input order, as JSON: strings for the text-like, date, time, check and
		// combo inputs, a boolean for the radio and numbers for the number input and radio group.
		Object[] sent = { "\"memo\"", "\"12-34\"", 2, "\"25/12/2020\"", "\"" + time + "\"", "\"S\"", true, 1, "\"1\"" };
		StringBuilder changes = new StringBuilder();
		// Builds one changes object keyed by each input's id.
		for (int i = 0; i < in.length; i++)
			changes.append(i == 0 ? "" : ",").append("\"" + in[i].getId() + "\":{\"value\":" + sent[i] + "}");
		// changes alone: each VALUE_CHANGED is a deferred event
		List<Map<String, Object>> reply = send("{\"actions\":[],\"changes\":{" + changes + "}}");
		assertNull(find(reply, -1, "exception"));
		// The calendar month is zero-based, so 11 matches the month in the string sent to the date
		// input.
		Date date = new GregorianCalendar(2020, 11, 25).getTime();
		Date parsedTime = DateFormat.getTimeInstance().parse(time);
		assertEquals("memo", ((PeMemoInput) in[0]).getValue());
		assertEquals("12-34", ((PeMaskedInput) in[1]).getValue());
		// The number input turns 2 into a Double, which is logged as 2.0.
		assertEquals(Double.valueOf(2), ((PeNumberInput) in[2]).getValue());
		assertEquals(date, ((PeDateInput) in[3]).getValue());
		assertEquals(parsedTime, ((PeTimeInput) in[4]).getValue());
		// The check input maps its true value S to Boolean.TRUE.
		assertEquals(Boolean.TRUE, ((PeCheckInput) in[5]).getValue());
		assertEquals(Boolean.TRUE, ((PeRadioInput) in[6]).getValue());
		// The radio group receives index 1 and yields the code of its second option, b.
		assertEquals("b", ((PeRadioGroupInput) in[7]).getValue());
		assertEquals(Integer.valueOf(1), ((PeComboInput) in[8]).getValue());
		assertEquals(Arrays.asList("null>memo", "null>12-34", "null>2.0", "null>" + date, "null>" + parsedTime,
			"null>true", "null>true", "null>b", "null>1"), events);

		// the dates go out as epoch milliseconds, the radio group's option as its index
		events.clear();
		reply = call(() -> {
			((PeDateInput) in[3]).setValue(new Date(1000L));
			((PeTimeInput) in[4]).setValue(new Date(2000L));
			((PeRadioGroupInput) in[7]).setValue("a");
		});
		assertEquals(1000L, value(reply, in[3].getId(), "value"));
		assertEquals(2000L, value(reply, in[4].getId(), "value"));
		assertEquals(0L, value(reply, in[7].getId(), "value"));
		// Each setValue logs old>new, and the radio group's old value is b, left by the client
		// step.
		assertEquals(Arrays.asList(date + ">" + new Date(1000L), parsedTime + ">" + new Date(2000L), "b>a"), events);

		// the check input's undefined value clears it
		send("{\"actions\":[],\"changes\":{\"" + in[5].getId() + "\":{\"value\":\"?\"}}}");
		assertNull(((PeCheckInput) in[5]).getValue());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void attributesReadBackWhatTheyWrite() {
		PeMaskedInput.Attributes masked = new PeMaskedInput.Attributes();
		masked.setMask("99-99", '_');
		masked.setCustomValidator("\\d+", "Só dígitos");
		masked.setMinLength(2, "Curto");
		masked.setMaxLength(5, "Longo");
		PeMaskedInput.Attributes read = new PeMaskedInput.Attributes();
		read.readData((Map<String, Object>) (Map<?, ?>) masked.getData());
		// Reading a copy back must reproduce equal data, so each setting used here has a matching
		// reader.
		assertEquals(masked.getData(), read.getData());
	}

	@Test
	public void comboWithProviderPagesAndLooksUpText() throws Exception {
		final String[] names = { "zero", "um", "dois" };
		final PeComboInput[] combo = new PeComboInput[1];
		start(form -> {
			PeComboInput.Attributes attrs = new PeComboInput.Attributes();
			attrs.setType(PeComboInput.Type.INTEGER);
			// A new provider is built for each request, so e inside it is always the event of that
			// request.
			attrs.setEventListener(PeComboInput.DATA_PROVIDER, e -> e.setObject("result", new PeDataProvider(e) {
				public int getTotal() {
					return names.length;
				}

				public Map<String, Object> createOption(int i) {
					// A value in the event means one code is being looked up, and otherwise rows
					// count from the base index.
					Object v = e.getObject("value");
					int code = v != null ? ((Number) v).intValue() : getBaseIndex() + i;
					// Codes past the last name return null, so start 1 with limit 5 gives only
					// rows 1 and 2.
					if (code >= names.length) return null;
					Map<String, Object> option = new HashMap<String, Object>();
					option.put("code", code);
					option.put("text", names[code]);
					return option;
				}
			}));
			combo[0] = new PeComboInput(attrs);
		});
		long id = combo[0].getId();
		List<Map<String, Object>> reply = action(id, PeComboInput.DATA_PROVIDER, "{\"query\":\"\",\"start\":1,\"limit\":5}");
		Map<?, ?> data = (Map<?, ?>) value(reply, id, "data");
		// The total is names.length, which is 3.
		assertEquals(3L, data.get("total"));
		List<?> rows = (List<?>) data.get("data");
		assertEquals(2, rows.size());
		assertEquals("dois", ((Map<?, ?>) rows.get(1)).get("text"));

		// a code without text is looked up through the provider
		reply = call(() -> combo[0].setValue(2L));
		// value1 carries the code together with the text the provider looked up for it.
		assertEquals(Arrays.asList(2L, "dois"), value(reply, id, "value1"));
		// The stored value is the Integer 2, in line with the combo's INTEGER type, even though a
		// Long was passed.
		assertEquals(Integer.valueOf(2), combo[0].getValue());
	}
}
