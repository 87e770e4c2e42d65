package com.cyvirix.model.jsonreturn;

/**
 * Holds an update-check reply: fresh and mustUpdate flags plus a filePath string. Each defaults to
 * false or null until set.
 */
public class UpdateReturnModel {

	private boolean fresh;
	private boolean mustUpdate;
	private String filePath;

	public boolean isFresh() {
		return fresh;
	}

	public void setFresh(boolean fresh) {
		this.fresh = fresh;
	}

	public boolean isMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
