/*
 * Maps five comma-separated columns onto access group records, in the order listed below.
 */
package com.garleno.shared.msf.batch.reader;

import com.garleno.shared.msf.batch.model.AccessGroupDTO;

public class AccessGroupReader extends AbstractFileReader<AccessGroupDTO> {


	@Override
	public String[] getColumnNames() {
		// The column order must match the file, because values bind by position.
		return new String[] { "accessGroupIdPms", "accessGroupName", "accessGroupDescription", "listOfDoorIds", "opType"};
	}

}
