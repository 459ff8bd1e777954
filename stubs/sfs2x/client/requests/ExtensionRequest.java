// Stand-in for the SmartFox client's ExtensionRequest: a command and its parameters (may be null)
// for the server's extension; sent as the message "extension" {cmd, params}.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.core.Wire;

public class ExtensionRequest extends BaseRequest {

    public ExtensionRequest(String cmd, ISFSObject params) {
        super(Wire.message("extension", "cmd", cmd, "params", params));
    }
}
