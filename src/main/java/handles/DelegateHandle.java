package handles;

/**
 * The delegate a DelegateDescriptor hands its work to.
 */
public interface DelegateHandle {
}
