/*
 * Base for CSV readers. A subclass supplies only the column names, and this class builds a reader
 * that skips a header line, splits each line on commas and binds the named fields to bean
 * properties of the type taken from the subclass's type argument.
 */
package com.garleno.shared.msf.batch.reader;

import java.lang.reflect.ParameterizedType;

import org.springframework.batch.item.file.FlatFileItemReader;
import org.springframework.batch.item.file.mapping.BeanWrapperFieldSetMapper;
import org.springframework.batch.item.file.mapping.DefaultLineMapper;
import org.springframework.batch.item.file.mapping.FieldSetMapper;
import org.springframework.batch.item.file.transform.DelimitedLineTokenizer;
import org.springframework.core.io.FileSystemResource;

public abstract class AbstractFileReader<T> {

	private Class<T> beanType;

	/**
	 * Requires the subclass to extend this class directly with a concrete type argument; a raw or
	 * indirect subclass makes the cast fail with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public AbstractFileReader() {
	    // Resolves the target bean type from the concrete subclass's type argument
	    ParameterizedType type = (ParameterizedType)getClass().getGenericSuperclass();
	    this.beanType = (Class<T>) type.getActualTypeArguments()[0];
	}

	/**
	 * Each call returns a new, unopened reader on the given file system path.
	 */
	public FlatFileItemReader<T> reader(String file) {
		FlatFileItemReader<T> reader = new FlatFileItemReader<T>();
		reader.setResource(new FileSystemResource(file));
		DefaultLineMapper<T> lineMapper = new DefaultLineMapper<>();
		lineMapper.setFieldSetMapper(getFieldSetMapper());

		DelimitedLineTokenizer tokenizer = new DelimitedLineTokenizer(",");
		// Names map to the columns by position and must match bean property names for binding to
		// work.
		tokenizer.setNames(getColumnNames());
		lineMapper.setLineTokenizer(tokenizer);
		reader.setLineMapper(lineMapper);
		// The first line is treated as a header and is not mapped.
		reader.setLinesToSkip(1);
		return reader;
	}

	public abstract String[] getColumnNames();

	/**
	 * The anonymous subclass's initializer sets the target type, so each item is a new instance of
	 * the resolved type.
	 */
	public FieldSetMapper<T> getFieldSetMapper() {
		return new BeanWrapperFieldSetMapper<T>() {
			{
				setTargetType(beanType);
			}
		};
	}

}
