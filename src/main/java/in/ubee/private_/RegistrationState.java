package in.ubee.private_;

/**
 * State of an ad event report (visualization, click).
 */
public enum RegistrationState {
	UNREGISTERED, REGISTERING, REGISTERED
}
