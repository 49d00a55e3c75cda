/*
 * Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher), which no
 * registry here serves. Handed to a rationale: proceed() goes on to ask for the permissions,
 * cancel() gives up; the implementing class decides what each does.
 */
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
