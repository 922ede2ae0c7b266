/*
 * Pairs a status string with an untyped data payload.
 */
package asia.share.superayiconsumer.object;

public class StatusResponse {
	
	public String status;
	public Object data;
	
	public StatusResponse (String status, Object data) {
		this.status = status;
		this.data = data;
	}
}
