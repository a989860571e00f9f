/*
 * Holds a version-check result: a download link, a string success flag, a message, a list of
 * Version entries and a separate count. Each Version carries a display string, an integer inner
 * version, an is_force flag and update notes.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class VersionInfo {
	private String downloadLink;
	private String isSuccess;
	private String msg;
	private ArrayList<Version> version;
	/**
	 * Stored on its own; no setter here keeps it equal to version.size(), so the two can disagree.
	 */
	private int versionCount;

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<Version> getVersion() {
		return version;
	}

	public void setVersion(ArrayList<Version> version) {
		this.version = version;
	}

	public int getVersionCount() {
		return versionCount;
	}

	public void setVersionCount(int versionCount) {
		this.versionCount = versionCount;
	}

	/**
	 * Non-static inner class, so each Version needs an enclosing VersionInfo and is created from
	 * outside as outer.new Version().
	 */
	public class Version {
		private String version;
		private int inner_version;
		private int is_force;
		//版本更新说明
		private String version_info;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public int getInner_version() {
			return inner_version;
		}

		public void setInner_version(int inner_version) {
			this.inner_version = inner_version;
		}

		public int getIs_force() {
			return is_force;
		}

		public void setIs_force(int is_force) {
			this.is_force = is_force;
		}

		public String getVersion_info() {
			return version_info;
		}

		public void setVersion_info(String version_info) {
			this.version_info = version_info;
		}

	}
}
