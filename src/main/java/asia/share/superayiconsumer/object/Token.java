/*
 * Wraps a token string; its constructor always sets type to "xg".
 */
package asia.share.superayiconsumer.object;

public class Token {

	public String token;
	public String type;

	public Token(String token) {
		this.token = token;
		type = "xg";
	}
}
