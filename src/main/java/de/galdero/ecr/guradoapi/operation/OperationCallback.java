/*
 * Callback receiving an operation's result object on success or failure.
 */
package de.galdero.ecr.guradoapi.operation;

public interface OperationCallback<Type> {
    void onOperationSuccess(Type data);
    void onOperationFailed(Type data);
}
