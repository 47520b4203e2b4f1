/*
 * Stand-in for the sign-in service that the mod menu asks, which can't be had here. It refuses
 * every sign-in.
 */
package alert.Batman;

class LoginServer
{
	/** "true" when the credentials are accepted; this stand-in always answers "false". */
	static String login(String username, String password)
	{
		return "false";
	}
}
