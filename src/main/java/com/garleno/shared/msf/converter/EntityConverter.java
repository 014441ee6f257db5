/*
 * Converts between a batch DTO and a bridge model object. externalize builds the model and may
 * throw MSFException, and internalize maps back.
 */
package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.model.BaseDTO;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.BaseObject;

public interface EntityConverter<T extends BaseObject, E extends BaseDTO> {
	T externalize(E baseObj) throws MSFException;
	E internalize(T baseObj);
}
