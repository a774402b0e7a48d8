/*
 * Holds one named request field whose value is either a string or a file, and the numeric
 * constructors store the number as text. Instances order by name and then value, with a null value
 * first.
 */
package com.zentafen.oauth;

import java.io.File;
import java.io.Serializable;

@SuppressWarnings("unused")
public class PostParameter implements Serializable,
		Comparable<Object> {

	private static final long serialVersionUID = 1L;
	private String name;
	private String value;
	private File file = null;

	public PostParameter(String name, double value) {
		this.name = name;
		// String.valueOf gives 1.5 for 1.5 and 3.0 for 3.0, not 3.
		this.value = String.valueOf(value);
	}

	public PostParameter(String name, int value) {
		this.name = name;
		this.value = String.valueOf(value);
	}

	/**
	 * value stays null here; hashCode, equals and compareTo accept a null value.
	 */
	public PostParameter(String name, File file) {
		this.name = name;
		this.file = file;
	}

	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public File getFile() {
		return file;
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + (value != null ? value.hashCode() : 0);
		result = 31 * result + (file != null ? file.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (this == obj)
			return true;
		if (obj instanceof PostParameter) {
			PostParameter that = (PostParameter) obj;
			// Files take part in equality but not in compareTo, so two parameters that differ only
			// by file compare as 0 yet are not equal.
			return (file == null ? that.file == null : (that.file != null && file
					.equals(that.file)))
					&& name.equals(that.name)
					&& (value == null ? that.value == null : value.equals(that.value));
		}
		return false;
	}

	@Override
	public String toString() {
		return "PostParameter{" + "name='" + name + '\'' + ", value='" + value
				+ '\'' + '}';
	}

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for anything other than a PostParameter; name must be non-null
		// on both sides.
		PostParameter that = (PostParameter) o;
		int res = name.compareTo(that.name);
		if (0 != res)
			return res;
		if (value == null)
			return that.value == null ? 0 : -1;
		if (that.value == null)
			return 1;
		return value.compareTo(that.value);


    }
}
