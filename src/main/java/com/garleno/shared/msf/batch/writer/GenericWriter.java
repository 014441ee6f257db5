/*
 * Spring Batch writer that hands each chunk of items, as one list in one call, to the DAO given to
 * its constructor.
 */
package com.garleno.shared.msf.batch.writer;

import com.garleno.shared.msf.batch.dao.GenericDAO;

import java.util.List;

import org.springframework.batch.item.ItemWriter;

public class GenericWriter<T> implements ItemWriter<T> {
    
	private GenericDAO<T> dao;
	
	public GenericWriter(GenericDAO<T> dao) {
		this.dao = dao;
	}
	
	@Override
	public void write(List<? extends T> items) throws Exception {
		dao.insert(items);
	}

}
