/*
 * Maps one row of the Notify table for ORMLite: a stored signal with a type string, a body string
 * and a read marker. Unlike the other tables it has no TableVer column and uses a long key.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Notify")
public class NotifyDto {
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField()
    private String sigtype;

    @DatabaseField()
    private String sigbody;
    
    /**
     * Starts at 0 on every new object, so an insert stores 0 unless set first.
     */
    @DatabaseField()
    private int isRead = 0;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSigtype() {
		return sigtype;
	}

	public void setSigtype(String sigtype) {
		this.sigtype = sigtype;
	}

	public String getSigbody() {
		return sigbody;
	}

	public void setSigbody(String sigbody) {
		this.sigbody = sigbody;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	
	
}
