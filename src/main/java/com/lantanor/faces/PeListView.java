/*
 * Mirrors a server-side grid widget to a client through the shared response channel. Attributes
 * holds the columns, groupings and initial rows, and serialises them when the widget is created.
 * Later methods push incremental commands such as rows, appendRow or selectCell. Client input
 * arrives in two steps: synchronizeData folds the flags found in the incoming data into a
 * per-component bit mask, and dispatch later turns each set bit into a listener call. Columns that
 * carry a LookupHandler are indexed by column position in lkHandlers, which updateReferences
 * rebuilds whenever attributes are set, so lookup searches and update notices are routed by column
 * index.
 */
package com.lantanor.faces;

import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.util.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeListView extends PeWidget<PeListView.Attributes> {

	/**
	 * Bit flags. One selector may combine several of them, and synchronizeData looks up each one,
	 * boxed as a Long, as the key for the client's notice.
	 */
	public static final int CELL_SELECTED = 0x1;
	public static final int ROW_SELECTED = 0x2;
	public static final int COLUMN_SELECTED = 0x4;
	public static final int CELL_CHANGED = 0x8;
	public static final int DATA_CHANGED = 0x10;
	public static final int LK_SEARCH = 0x20;
	/**
	 * Lookup-open bit. dispatch acts on it only when LK_SEARCH is not also set.
	 */
	private static final int LK_OPEN = 0x40;

	/**
	 * One grid column. getData emits only the fields that are set and never writes name or
	 * lookupHandler, so those two are used only on this side.
	 */
	public static class Column implements JSONSerializable {
		public static final int ftUnknown = 0;
		public static final int ftString = 1;
		public static final int ftInteger = 2;
		public static final int ftFloat = 3;
		public static final int ftDate = 4;
		public static final int ftTime = 5;
		public static final int ftDateTime = 6;
		public static final int ftCurrency = 7;
		public static final int ftRadio = 8;
		public static final int ftCheck = 9;
		public static final int ftCombo = 10;
		public static final int ftDynamic = 11;
		public static final int ftRowColor = 12;
		public static final int ftLookup = 13;
		public static final int ftUpload = 14;
		public static final int ftCellColor = 15;

		public int type;
		/**
		 * Sent only for ftDynamic and ftCellColor columns, and only when it is a Number; in every
		 * other case it is left out of the output.
		 */
		public Object typeArgs;
		public String name;
		public String caption;
		public String align;
		public String color;
		public Integer width;
		public Boolean readOnly;
		/**
		 * Code-to-text choices, created lazily by addItem and kept in insertion order; they are
		 * serialised only for ftCombo columns.
		 */
		public Map<Object, Object> items;
		public String footValue;
		public LookupHandler lookupHandler;

		/**
		 * Empties the choices but keeps the map, so a null map stays null.
		 */
		public void clearItens() {
			if (items != null)
				items.clear();
		}

		/**
		 * A repeated code replaces the earlier text but keeps its original position, because the
		 * map is a LinkedHashMap.
		 */
		public void addItem(Object code, String text) {
			if (items == null)
				items = new LinkedHashMap<Object, Object>();
			items.put(code, text);
		}

		@Override
		public Map<Object, Object> getData() {
			Map<Object, Object> m = new LinkedHashMap<Object, Object>();
			m.put("type", Integer.valueOf(type));
			if (typeArgs != null) {
				switch (type) {
					case ftDynamic:
					case ftCellColor:
						if (typeArgs instanceof Number)
							m.put("typeArgs", typeArgs);
						break;
				}
			}
			if (caption != null)
				m.put("caption", caption);
			if (align != null)
				m.put("align", align);
			if (color != null)
				m.put("color", color);
			if (width != null)
				m.put("width", Integer.valueOf(width.intValue()));
			if (footValue != null)
				m.put("footValue", footValue);
			if (readOnly != null)
				m.put("readOnly", readOnly);
			// The items are copied into a fresh map, so the output map does not share the column's
			// own map.
			if ((items != null) && (type == ftCombo)) {
				Map<Object, Object> itemsCopy = new LinkedHashMap<Object, Object>();
				Iterator<Map.Entry<Object, Object>> i = items.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry<Object, Object> entry = i.next();
					itemsCopy.put(entry.getKey(), entry.getValue());
				}
				m.put("items", itemsCopy);
			}
			return m;
		}
	}

	/**
	 * A header band over columns. addGrouping clamps both numbers to at least 1.
	 */
	public static class Grouping implements JSONSerializable {
		public String caption;
		public int columnIndex;
		public int length;

		@Override
		public Map<Object, Object> getData() {
			Map<Object, Object> m = new LinkedHashMap<Object, Object>();
			m.put("caption", caption);
			m.put("column", Integer.valueOf(columnIndex));
			m.put("length", Integer.valueOf(length));
			return m;
		}
	}

	public static class Attributes extends PeWidget.Attributes {

		private Integer headerHeight;
		private Integer groupHeight;
		private Boolean vscrollAlwaysVisible;
		private Boolean sortEnabled;
		private Boolean readOnly;
		private Integer fixedColumns;
		private Boolean showZeros;
		/**
		 * These lists start empty, and writeData leaves each one out of the output while it stays
		 * empty.
		 */
		private List<Column> columns = new ArrayList<Column>();
		private List<Grouping> groups = new ArrayList<Grouping>();
		private List<List<?>> rows = new ArrayList<List<?>>();

		public void setHeaderHeight(Integer headerHeight) {
			this.headerHeight = headerHeight;
		}

		public void setGroupHeight(Integer groupHeight) {
			this.groupHeight = groupHeight;
		}

		public void setVerticalScroll(Boolean vscrollAlwaysVisible) {
			this.vscrollAlwaysVisible = vscrollAlwaysVisible;
		}

		public void setSortEnabled(Boolean sortEnabled) {
			this.sortEnabled = sortEnabled;
		}

		public void setReadOnly(Boolean readOnly) {
			this.readOnly = readOnly;
		}

		public void setShowZeros(Boolean showZeros) {
			this.showZeros = showZeros;
		}

		public Boolean getShowZeros() {
			return this.showZeros;
		}

		public void setFixedColumns(Integer fixedColumns) {
			this.fixedColumns = fixedColumns;
		}

		public Column addColumn(Column column) {
			columns.add(column);
			return column;
		}

		public Column addColumn(int type) {
			Column col = new Column();
			col.type = type;
			return addColumn(col);
		}

		/**
		 * The width overloads box the int, so columns made this way always include width when
		 * serialised.
		 */
		public Column addColumn(int type, String caption, int width) {
			Column col = new Column();
			col.type = type;
			col.caption = caption;
			col.width = new Integer(width);
			return addColumn(col);
		}

		public Column addColumn(int type, String caption, int width, String align) {
			Column col = new Column();
			col.type = type;
			col.caption = caption;
			col.width = new Integer(width);
			col.align = align;
			return addColumn(col);
		}

		public Column addColumn(int type, String caption, int width, String align, String color) {
			Column col = new Column();
			col.type = type;
			col.caption = caption;
			col.width = new Integer(width);
			col.align = align;
			col.color = color;
			return addColumn(col);
		}

		public Column getColumn(int idx) {
			return columns.get(idx);
		}

		public int getColumnCount() {
			return columns.size();
		}

		/**
		 * Returns the first column whose name equals the argument, or null. The argument must not
		 * be null, and a column with a null name never matches.
		 */
		public Column getColumnByName(String name) {
			Iterator<Column> i = columns.iterator();
			while (i.hasNext()) {
				Column cl = i.next();
				if (name.equals(cl.name))
					return cl;
			}
			return null;
		}

		/**
		 * Example: addGrouping("Totals", 0, -2) stores column 1 and length 1.
		 */
		public void addGrouping(String caption, int column, int length) {
			Grouping grp = new Grouping();
			grp.caption = caption;
			grp.columnIndex = Math.max(column, 1);
			grp.length = Math.max(length, 1);
			groups.add(grp);
		}

		/**
		 * Copies the array into a new list of the same size, so later writes to the array do not
		 * reach the stored row.
		 */
		public void addRow(Object[] row) {
			ArrayList<Object> r = new ArrayList<Object>(row.length);
			int iSize = row.length;
			for (int i = 0; i < iSize; ++i)
				r.add(row[i]);
			addRow(r);
		}

		public void addRow(List<Object> row) {
			rows.add(row);
		}

		public void clearRows() {
			rows.clear();
		}

		/**
		 * Returns the live list, so changes made by the caller alter what writeData sends.
		 */
		public List<List<?>> getRows() {
			return rows;
		}

		@Override
		public void readData(Map<String, Object> data) {
			super.readData(data);
		}

		@Override
		protected void writeData(Map<Object, Object> data) {
			super.writeData(data);
			if (headerHeight != null)
				data.put("headerHeight", headerHeight);
			if (groupHeight != null)
				data.put("groupHeight", groupHeight);
			if (vscrollAlwaysVisible != null)
				data.put("vscrollAlwaysVisible", vscrollAlwaysVisible);
			if (sortEnabled != null)
				data.put("sortEnabled", sortEnabled);
			if (readOnly != null)
				data.put("readOnly", readOnly);
			if (showZeros != null)
				data.put("showZeros", showZeros);
			if (fixedColumns != null)
				data.put("fixedColumns", fixedColumns);
			if (columns.size() > 0)
				data.put("columns", columns);
			if (groups.size() > 0)
				data.put("groups", groups);
			if (rows.size() > 0)
				data.put("rows", rows);
		}
	}

	public PeListView() {
		this(null);
	}

	/**
	 * Lookup handlers are wired before the create command is pushed. With the no-argument
	 * constructor attributes is null, which leaves lkHandlers null.
	 */
	public PeListView(Attributes attributes) {
		super(attributes);
		updateReferences(attributes);
		response.pushNew(getId(), "ListView", attributes);
	}

	@Override
	void destroy(PeFacesApplication factory, List<Long> ids) {
		super.destroy(factory, ids);
	}

	@Override
	public void setAttributes(Attributes attributes) {
		super.setAttributes(attributes);
		updateReferences(attributes);
	}

	public void selectRow(Object row) {
		response.push(getId(), "selectRow", row);
	}

	public void selectColumn(int col) {
		response.push(getId(), "selectColumn", Integer.valueOf(col));
	}

	/**
	 * Sends the row and the column as a two-element array, row first.
	 */
	public void selectCell(Object row, int col) {
		response.push(getId(), "selectCell", new Object[] { row, Integer.valueOf(col) });
	}

	/**
	 * Builds a fresh column-index map and registers on each lookup handler a listener that
	 * forwards its updates to the client as lkUpdate, tagged with the column index. The old
	 * handlers are released only afterwards. Each one receives the new map, which is null when no
	 * column has a handler, so a handler that the new columns keep will appear in it.
	 */
	private void updateReferences(Attributes attributes) {
		Map<Integer, LookupHandler> oldLkHandlers = lkHandlers;
		lkHandlers = null;
		if (attributes != null) {
			int iSize = attributes.columns.size();
			for (int i = 0; i < iSize; ++i) {
				Column col = attributes.columns.get(i);
				if (col.lookupHandler != null) {
					if (lkHandlers == null)
						lkHandlers = new HashMap<Integer, LookupHandler>();
					final int columnIndex = i;
					col.lookupHandler.setUpdateListener(new IPeEventListener() {
						public void handleEvent(PeEventObject event) {
							// Skips the push once the view has no id. Code and text are sent only
							// when the event carries a code.
							if (PeListView.this.id == null)
								return;
							Map<String, Object> data = new HashMap<String, Object>();
							data.put("index", columnIndex);
							data.put("action", event.getObject("action"));
							Object code = event.getObject("code");
							if (code != null) {
								data.put("code", event.getObject("code"));
								data.put("text", event.getObject("text"));
							}
							response.push(PeListView.this.id, "lkUpdate", data);
						}
					});
					// Keyed by position in the column list, so the key matches the col value that
					// dispatch reads from client data.
					lkHandlers.put(i, col.lookupHandler);
				}
			}
		}
		if (oldLkHandlers != null) {
			for (LookupHandler lkh : oldLkHandlers.values())
				lkh.destroy(lkHandlers);
		}
	}

	protected LookupHandler getLkHandler(int columnIndex) {
		return (lkHandlers != null ? lkHandlers.get(columnIndex) : null);
	}

	/**
	 * Arrays.asList wraps the array, so the list that is sent is backed by it.
	 */
	public void setRows(Object[] rows) {
		setRows(Arrays.asList(rows));
	}

	public void setRows(List<?> rows) {
		response.push(getId(), "rows", rows);
	}

	public void appendRow() {
		// Pushes appendRow with a null row.
		appendRow((Object[]) null);
	}

	public void appendRow(Object[] row) {
		if (row != null)
			appendRow(Arrays.asList(row));
		else
			appendRow((List<?>) null);
	}

	public void appendRow(List<?> row) {
		response.push(getId(), "appendRow", row);
	}

	/**
	 * Does nothing for a null or empty key list. Otherwise all keys go in one deleteRow command.
	 */
	public void deleteRow(Object... keys) {
		if ((keys == null) || (keys.length <= 0))
			return;
		response.push(getId(), "deleteRow", Arrays.asList(keys));
	}

	/**
	 * Stores the key under "$" in the caller's own map, so this call modifies that map, then sends
	 * the map as a one-element list. A null key or a null map sends nothing.
	 */
	@SuppressWarnings("unchecked")
	public void modifyRow(Object key, Map<Object, Object> row) {
		if ((key == null) || (row == null))
			return;
		row.put("$", key);
		response.push(getId(), "modifyRow", Arrays.asList(row));
	}

	public void clearRows() {
		response.push(getId(), "clearRows");
	}

	/**
	 * Starts from any mask already deferred for this view and ORs in each flag whose Long key
	 * holds a Boolean, whatever that Boolean's value. Example: existing mask 1 and data {2L: true,
	 * 8L: false} give 1|2|8 = 11, which is stored. A result of 0 leaves deferredEvents untouched.
	 * The lookup bits are not collected here.
	 */
	@Override
	protected void synchronizeData(Map<PeComponent, Integer> deferredEvents, Map<Object, Object> data) {
		super.synchronizeData(deferredEvents, data);
		Integer result = deferredEvents.get(this);
		if (result == null)
			result = Integer.valueOf(0);

		// Nova linha seleccionada
		Object v = data.get(Long.valueOf(ROW_SELECTED));
		if (v instanceof Boolean)
			result = Integer.valueOf(result.intValue() | ROW_SELECTED);

		// nova celula seleccionada
		v = data.get(Long.valueOf(CELL_SELECTED));
		if (v instanceof Boolean)
			result = Integer.valueOf(result.intValue() | CELL_SELECTED);

		v = data.get(Long.valueOf(COLUMN_SELECTED));
		if (v instanceof Boolean)
			result = Integer.valueOf(result.intValue() | COLUMN_SELECTED);

		// Celula modificada
		v = data.get(Long.valueOf(CELL_CHANGED));
		if (v instanceof Boolean)
			result = Integer.valueOf(result.intValue() | CELL_CHANGED);

		// Dados modificados
		v = data.get(Long.valueOf(DATA_CHANGED));
		if (v instanceof Boolean)
			result = Integer.valueOf(result.intValue() | DATA_CHANGED);

		if (result.intValue() != 0)
			deferredEvents.put(this, result);
	}

	/**
	 * Column index to handler; null when no column has a lookup. Replaced as a whole by
	 * updateReferences.
	 */
	private Map<Integer, LookupHandler> lkHandlers;

	/**
	 * Each set bit is handled independently, in a fixed order: cell, row, column, cell change,
	 * data change, lookup. One selector can therefore fire several listeners. A bit with no
	 * registered listener is skipped, and -1 is given to castToInteger as the fallback for col.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		if (data == null)
			return;
		IPeEventListener handler;
		PeEventObject event;
		if ((selector.intValue() & CELL_SELECTED) != 0) {
			if ((handler = getEventListener(CELL_SELECTED)) != null) {
				event = new PeEventObject(this);
				event.setObject("row", data.get("row"));
				event.setObject("col", NumberUtils.castToInteger(data.get("col"), -1));
				handler.handleEvent(event);
			}
		}
		if ((selector.intValue() & ROW_SELECTED) != 0) {
			if ((handler = getEventListener(ROW_SELECTED)) != null) {
				event = new PeEventObject(this);
				event.setObject("row", data.get("row"));
				event.setObject("col", NumberUtils.castToInteger(data.get("col"), -1));
				handler.handleEvent(event);
			}
		}
		if ((selector.intValue() & COLUMN_SELECTED) != 0) {
			if ((handler = getEventListener(COLUMN_SELECTED)) != null) {
				event = new PeEventObject(this);
				event.setObject("col", NumberUtils.castToInteger(data.get("col"), -1));
				handler.handleEvent(event);
			}
		}
		if ((selector.intValue() & CELL_CHANGED) != 0) {
			if ((handler = getEventListener(CELL_CHANGED)) != null) {
				event = new PeEventObject(this);
				event.setObject("row", data.get("row"));
				event.setObject("col", NumberUtils.castToInteger(data.get("col"), -1));
				handler.handleEvent(event);
			}
		}
		if ((selector.intValue() & DATA_CHANGED) != 0) {
			if ((handler = getEventListener(DATA_CHANGED)) != null) {
				event = new PeEventObject(this);
				event.setObject("changes", data.get("changes"));
				handler.handleEvent(event);
			}
		}
		// When both lookup bits are set, only the search runs. Here col must be present as a
		// Number, unlike in the listener branches above.
		if (((selector.intValue() & (LK_SEARCH | LK_OPEN)) != 0) && (lkHandlers != null)) {
			int columnIndex = ((Number) data.get("col")).intValue();
			LookupHandler lkh = lkHandlers.get(columnIndex);
			if (lkh != null) {
				if ((selector.intValue() & LK_SEARCH) != 0) {
					// pesquisar
					String searchText = (String) data.get("search");
					Object curCode = data.get("code");
					String curText = (String) data.get("text");
					// The handler's answer is pushed back as lkSearch. A column index with no
					// handler does nothing.
					Map<String, Object> result = lkh.search(searchText, curCode, curText);
					response.push(id, "lkSearch", result);
				} else if ((selector.intValue() & LK_OPEN) != 0) {
					// abrir janela de pesquisa
					String curText = (String) data.get("text");
					lkh.open(curText);
				}
			}
		}
	}

	@Override
	public String getEventName(Integer selector) {
		// Only three selectors get names here. The rest, including COLUMN_SELECTED and
		// CELL_CHANGED, go to the superclass.
		if (selector.equals(CELL_SELECTED))
			return "cellSelected";
		if (selector.equals(ROW_SELECTED))
			return "rowSelected";
		if (selector.equals(DATA_CHANGED))
			return "dataChanged";
		return super.getEventName(selector);
	}

	/**
	 * Lookup Handler para suportar lookups de pesquisa
	 */
	public interface LookupHandler {

		/**
		 * Receives the listener built by updateReferences. The event's action, and its code and
		 * text when a code is present, become the lkUpdate payload.
		 */
		void setUpdateListener(IPeEventListener listener);

		Map<String, Object> search(String searchText, Object code, String text);

		void open(String text);

		/**
		 * Called on each old handler when references are rebuilt, with the new column-index map or
		 * null.
		 */
		void destroy(Map<Integer, LookupHandler> handlers);
	}
}
