// Stand-in for the host platform's entity base: not the platform's code.
package com.pelmevel.yfc.dblayer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * One row of a table. Values are kept by column name with the underscores dropped, so the XML
 * attribute PackageTrackingNumber and the column PACKAGE_TRACKING_NUMBER are the same value.
 */
public abstract class YFCEntity<T> {

	private final String tableName;
	private final String primaryKey;
	final Map<String, Object> values = new LinkedHashMap<>();
	final Map<String, String> xmlNames = new LinkedHashMap<>();
	YFCDBContext context;

	protected YFCEntity(String tableName, String primaryKey) {
		this.tableName = tableName;
		this.primaryKey = primaryKey;
	}

	public String getTableName() {
		return tableName;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	/** The context the row was read with, for reading related rows. */
	protected YFCDBContext getContext() {
		return context;
	}

	/** The entity's name in extension-point keys: its dbi class, not a subclass of it. */
	public String getEntityName() {
		Class<?> c = getClass();
		while (c.getSuperclass() != YFCEntity.class)
			c = c.getSuperclass();
		return c.getSimpleName();
	}

	static String key(String name) {
		return name.replace("_", "").toUpperCase();
	}

	/** An attribute name that is not its column's name; null when there is none. */
	protected String columnForAlias(String attribute) {
		return null;
	}

	/** The XML name of a column: its name camel-cased, unless an entity spells it otherwise. */
	protected String xmlNameForColumn(String column) {
		return xmlName(column);
	}

	static String xmlName(String column) {
		StringBuilder sb = new StringBuilder();
		for (String part : column.toLowerCase().split("_"))
			if (!part.isEmpty())
				sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
		return sb.toString();
	}

	/** The XML names of the values the entity holds. */
	public java.util.Collection<String> getAttributeNames() {
		return new java.util.ArrayList<>(xmlNames.values());
	}

	/** Sets the value that an XML attribute name stands for. */
	public void setAttribute(String attribute, Object value) {
		values.put(key(attribute), value);
	}

	protected void set(String column, Object value) {
		values.put(key(column), value);
		xmlNames.putIfAbsent(key(column), xmlNameForColumn(column));
	}

	protected Object get(String column) {
		return values.get(key(column));
	}

	protected String getString(String column) {
		Object v = get(column);
		return v == null ? "" : text(v);
	}

	/** A value as text; a date as its yyyyMMdd. */
	private static String text(Object v) {
		return v instanceof Date ? toYDate(v).toString() : v.toString();
	}

	protected double getDouble(String column) {
		Object v = get(column);
		return v == null || "".equals(v) ? 0 : v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
	}

	protected long getLong(String column) {
		Object v = get(column);
		return v == null || "".equals(v) ? 0 : v instanceof Number ? ((Number) v).longValue() : new BigDecimal(v.toString()).longValue();
	}

	protected YDate getYDate(String column) {
		Object v = get(column);
		return v == null || "".equals(v) ? null : toYDate(v);
	}

	private static YDate toYDate(Object v) {
		if (v instanceof YDate)
			return (YDate) v;
		if (v instanceof Date)
			return new YDate(((Date) v).getTime());
		return YDate.newDate(v.toString());
	}

	/** Copies each attribute of the element to the value of the same name. */
	public void readXML(YFCElement element) {
		for (Map.Entry<String, String> a : element.getAttributes().entrySet()) {
			String column = columnForAlias(a.getKey());
			String k = key(column == null ? a.getKey() : column);
			values.put(k, a.getValue());
			xmlNames.put(k, column == null ? a.getKey() : xmlNameForColumn(column));
		}
	}

	/** Builds an element named elementName that carries the values as attributes. */
	public YFCElement getXML(YFCDocument doc, Object template, String elementName) {
		YFCElement root = doc.getDocumentElement();
		if (root == null)
			doc.getDocument().appendChild(doc.getDocument().createElement(elementName));
		YFCElement e = root == null || root.getNodeName().equals(elementName) && root.getAttributes().isEmpty()
				? doc.getDocumentElement() : root.createChild(elementName);
		for (Map.Entry<String, Object> v : values.entrySet())
			if (v.getValue() != null)
				e.setAttribute(xmlNames.get(v.getKey()), text(v.getValue()));
		YCPExtensionPointRegistry.getInstance().fire(null, "dbclasses." + getEntityName() + ".AFTER_GET_XML",
				new YFCEPGetXMLContent(this, e));
		return e;
	}
}
