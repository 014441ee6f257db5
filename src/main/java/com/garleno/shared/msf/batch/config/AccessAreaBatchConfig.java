/*
 * Wires a one-step Spring Batch job that reads Access_Area_Info.csv from the shared input folder,
 * passes each row through AccessAreaProcessor and hands the results to GenericWriter over the DAO
 * autowired by its generic type.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AccessAreaDTO;
import com.garleno.shared.msf.batch.processor.AccessAreaProcessor;
import com.garleno.shared.msf.batch.reader.AccessAreaReader;
import com.garleno.shared.msf.batch.writer.GenericWriter;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableBatchProcessing
public class AccessAreaBatchConfig extends GenericBatchConfig
{
    @Autowired
    public GenericDAO<AccessAreaDTO> dao;

    /**
     * Named explicitly because every batch config here declares a job() method, and the default
     * bean names would collide; RunIdIncrementer adds a fresh run id, so each launch is a new job
     * instance.
     */
    @Bean(name = "accessAreaJobBean")
    public Job job()
    {
        return jobBuilderFactory.get("accessAreaJob").incrementer(new RunIdIncrementer()).flow(stepAccessArea()).end().build();
    }

    @Bean
    public Step stepAccessArea()
    {
        // Items are written in chunks of 100, so a file of 250 rows is committed as 100, 100 and
        // 50.
        return stepBuilderFactory.get("stepAccessArea").<AccessAreaDTO, AccessAreaDTO>chunk(100)
                                 .reader(new AccessAreaReader().reader(baseFolder + "Access_Area_Info.csv")).processor(new AccessAreaProcessor())
                                 .writer(new GenericWriter<>(dao)).build();

    }
}
