/*
 * Stores one user's three password protection answers and checks a given answer against one of
 * them.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

/**
 * 密码保护问题的答案，问题为页面列出的三个固定问题
 */
public class PasswordSafetyModel extends BaseModel {

	private Integer userID;
	private String answer1;
	private String answer2;
	private String answer3;

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}


	/**
	 * 第 question 个问题（1-3）的答案是否正确
	 */
	public boolean matches(Integer question, String answer) {
		// The array is built in question order, so index question - 1 picks the matching answer: 2
		// picks answer2.
		String[] answers = { answer1, answer2, answer3 };
		// The range check runs before the array is indexed, so a question of null, 0 or 4 returns
		// false instead of throwing. Only the given answer is trimmed, and the comparison is
		// case-sensitive: " blue" matches a stored "blue", but "Blue" does not.
		return question != null && question >= 1 && question <= 3 && answer != null
				&& answer.trim().equals(answers[question - 1]);
	}
}
