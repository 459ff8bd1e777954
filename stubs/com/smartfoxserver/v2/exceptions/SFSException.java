// Stand-in for the SmartFox client's SFSException: the checked exception an event listener may throw.
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {
}
