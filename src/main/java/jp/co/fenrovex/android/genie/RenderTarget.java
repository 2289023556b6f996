/*
 * Validates and holds one input for rendering: a readable, non-empty regular file plus a type
 * string that must appear in GenieDefine.validFileTypeList. The constructor rejects bad input with
 * IllegalArgumentException, so any instance that exists has passed every check. The
 * package-private getters then return the two stored values.
 */
package jp.co.fenrovex.android.genie;

import com.dodola.rocoo.Hack;

import java.io.File;

public class RenderTarget {

	/**
	 * Set only after all four file checks pass, and never reassigned afterwards.
	 */
	private File targetFile;
	File getTargetFile() {
		return targetFile;
	}

	private String fileType;
	String getFileType() {
		return fileType;
	}

	/**
	 * Render出力のインスタンスを生成
	 * 
	 * @param targetFile
	 *            Render対象ファイルを表すFileオブジェクト
	 * @param fileType
	 *            Render対象ファイルの種類
	 * @throws IllegalArgumentException
	 *             コンストラクタが不正な引数を受け取った場合
	 */
	public RenderTarget(File targetFile, String fileType)
			throws IllegalArgumentException {
		// Checks run in a fixed order: null, readable, regular file, then non-zero length. The
		// first failure decides the message, so an unreadable directory reports "can not read",
		// not "is not file".
		if (null != targetFile) {
			if (targetFile.canRead()) {
				if (targetFile.isFile()) {
					if (0 != targetFile.length()) {
						this.targetFile = targetFile;
					} else {
						throw new IllegalArgumentException("targetFile is empty."); 
					}
				} else {
					throw new IllegalArgumentException("targetFile is not file.");
				}
			} else {
				throw new IllegalArgumentException("targetFile can not read.");
			}
		} else {
			throw new IllegalArgumentException("targetFile is null");
		}
		// Checked only after the file, so a bad file is reported even when fileType is also
		// invalid. Membership is a contains match on the string, so a value that differs only in
		// case or spacing is rejected.
		if (GenieDefine.validFileTypeList.contains(fileType)) {
			this.fileType = fileType;
			// Never executed; only references Hack.
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		} else {
			throw new IllegalArgumentException("fileType is invalid");
		}
		
	}

}
