// Stand-in for the SmartFox client's LoginRequest: logs into a zone; sent as the message
// "login" {userName, password, zoneName, params}.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.core.Wire;

public class LoginRequest extends BaseRequest {

    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        super(Wire.message("login", "userName", userName, "password", password, "zoneName", zoneName,
                "params", params));
    }
}
