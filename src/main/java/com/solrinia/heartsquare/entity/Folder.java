/*
 * Represents a directory path and the media entries collected under it, keeping the first added
 * child path as a representative. Callers add children with addChildPath, read them back by index,
 * and sort folders through the Comparator, which orders them by path ignoring case.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.FileUtils;

import java.util.Comparator;
import java.util.LinkedList;

public class Folder implements Comparator<Folder> {
	private final String TAG = "Folder";
	
	private String path;
	
	@SerializedName("child_path")
	private String childPath;
	
	private LinkedList<Media> childList;

	public Folder(String path) {
		this.path = path;
	}

	/**
	 * Returns false and changes nothing when CommonUtils reports the path as empty; otherwise the
	 * list is created on first use.
	 */
	public boolean addChildPath(String path) {
		if (CommonUtils.isEmpty(path))
			return false;

		if (childList == null) {
			childList = new LinkedList<Folder.Media>();
		}

		// Only the first accepted path becomes childPath, and later calls leave it unchanged.
		if (CommonUtils.isEmpty(childPath)) {
			childPath = path;
		}

		Media media = new Media();
		media.setPath(path);

		return childList.add(media);
	}

	public Media getMedia(int index) {
		// Returns null for an index at or past the count, including when nothing was added. A
		// negative index still reaches get and throws.
		if (index >= getChildCount()) {
			return null;
		}

		return childList.get(index);
	}

	public String getName() {
		return CommonUtils.isEmpty(path) ? null : FileUtils.getFileName(path);
	}

	public String getChildPath() {
		return childPath;
	}

	public int getChildCount() {
		return CommonUtils.isEmpty(childList) ? 0 : childList.size();
	}

	@Override
	public int compare(Folder lhs, Folder rhs) {
		return compareByPath(lhs, rhs);
	}

	public int compareByPath(Folder lhs, Folder rhs) {
		int result = 0;
		// Any exception, such as a null path on either folder, is printed, and the two folders are
		// treated as equal (0).
		try {
			result = lhs.path.compareToIgnoreCase(rhs.path);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	@Override
	public String toString() {
		return "Folder [TAG=" + TAG + ", path=" + path + ", childPath="
				+ childPath + ", childList=" + childList + "]";
	}

	public static class Media {
		private String path;
		private boolean checked;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

	}

}
