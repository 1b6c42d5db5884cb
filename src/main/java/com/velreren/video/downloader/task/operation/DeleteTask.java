package com.velreren.video.downloader.task.operation;

import com.velreren.video.downloader.Constants;

/**
 * A delete and how far it went: all albums, part of them or none.
 */
public class DeleteTask extends BaseTask {
	public enum Scope {
		DELETE_ALL, DELETE_PART, DELETE_NONE
	}

	private Constants.DeleteType deleteType = Constants.DeleteType.DELETE_MANUAL;
	private Scope scope = Scope.DELETE_NONE;

	public Constants.DeleteType getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Constants.DeleteType deleteType) {
		this.deleteType = deleteType;
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}
}
