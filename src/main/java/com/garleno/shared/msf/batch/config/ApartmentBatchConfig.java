/*
 * Builds a one-step job that turns rows of LeaseResidentUnit_Info.csv into ApartmentDTO records
 * and stores them through GenericWriter over the autowired apartment DAO. The lease and resident
 * jobs read the same file, each with its own processor, so a change to the file layout or its
 * reader affects all three.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.ApartmentDTO;
import com.garleno.shared.msf.batch.model.LeaseResidentUnitDTO;
import com.garleno.shared.msf.batch.processor.ApartmentProcessor;
import com.garleno.shared.msf.batch.reader.LeaseResidentUnitReader;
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
public class ApartmentBatchConfig extends GenericBatchConfig
{
    @Autowired
    public GenericDAO<ApartmentDTO> dao;

    @Bean(name = "apartmentJobBean")
    public Job job()
    {
        // A distinct bean name is needed because each config has a job() method; RunIdIncrementer
        // gives every launch a new run id.
        return jobBuilderFactory.get("apartmentJob").incrementer(new RunIdIncrementer()).flow(stepApartment()).end().build();

    }

    @Bean
    public Step stepApartment()
    {
        // The step reads LeaseResidentUnitDTO and writes ApartmentDTO, so ApartmentProcessor does
        // the conversion; writes are grouped 100 items per chunk.
        return stepBuilderFactory.get("stepApartment").<LeaseResidentUnitDTO, ApartmentDTO>chunk(100)
                                 .reader(new LeaseResidentUnitReader().reader(baseFolder + "LeaseResidentUnit_Info.csv"))
                                 .processor(new ApartmentProcessor()).writer(new GenericWriter<>(dao))
                                 .build();
    }

}
