/*
 * Defines a one-step batch job that loads Area_To_Schedule_Mapping.csv from the input folder, runs
 * each mapping row through AreaScheduleMapProcessor and writes the results in chunks of 100
 * through GenericWriter backed by the autowired DAO.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;
import com.garleno.shared.msf.batch.processor.AreaScheduleMapProcessor;
import com.garleno.shared.msf.batch.reader.AreaScheduleMapReader;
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
public class AreaScheduleMapBatchConfig extends GenericBatchConfig
{
    @Autowired
    public GenericDAO<AreaScheduleMapDTO> dao;

    /**
     * Named explicitly so this job() does not collide with the same-named methods of the sibling
     * configs; the run id incrementer lets the job be relaunched with otherwise identical
     * parameters.
     */
    @Bean(name = "areaScheduleMapJobBean")
    public Job job()
    {
        return jobBuilderFactory.get("areaScheduleMapJob").incrementer(new RunIdIncrementer()).flow(stepAreaScheduleMap()).end().build();
    }

    @Bean
    public Step stepAreaScheduleMap()
    {
        // The reader gets baseFolder plus the file name; with 100-item chunks, a failure rolls
        // back only the writes of the current chunk.
        return stepBuilderFactory.get("stepAreaScheduleMap").<AreaScheduleMapDTO, AreaScheduleMapDTO>chunk(100)
                                 .reader(new AreaScheduleMapReader().reader(baseFolder + "Area_To_Schedule_Mapping.csv"))
                                 .processor(new AreaScheduleMapProcessor())
                                 .writer(new GenericWriter<>(dao)).build();

    }
}
