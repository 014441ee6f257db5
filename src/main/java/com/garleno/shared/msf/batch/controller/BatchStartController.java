/*
 * Runs, on each request to /runjob, a fixed sequence of Spring Batch jobs grouped by input CSV
 * file, then the lease, resident, visitor and task orchestrators. A group runs only when all of
 * its files exist in the input folder. Its files move to the processed folder only when every job
 * in the group ends COMPLETED. The order is set: configuration files, access groups, the
 * lease-resident-unit file, visitors, the three orchestrators, the OTP request file, and tasks
 * last. Any exception stops the sequence and becomes a "Failed!" reply string.
 */
package com.garleno.shared.msf.batch.controller;

import com.garleno.shared.msf.component.LeaseOrchestrator;
import com.garleno.shared.msf.component.ResidentOrchestrator;
import com.garleno.shared.msf.component.TaskOrchestrator;
import com.garleno.shared.msf.component.VisitorOrchestrator;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/* Batches:
*  - AccessAreas, Schedules, AreaScheduleMap
*  - AccessGroups
*  - Apartments, Leases, Residents
*  - Visitors
*  - OtpRequests
*/
@RestController
public class BatchStartController {

    /**
     * Starts each job; the outcome of a run is read afterwards from the status of the returned
     * JobExecution.
     */
    @Autowired
    JobLauncher jobLauncher;

    @Autowired @Qualifier("apartmentJobBean")
    Job apartmentJob;

    @Autowired @Qualifier("scheduleJobBean")
    Job scheduleJob;

    @Autowired @Qualifier("accessAreaJobBean")
    Job accessAreaJob;

    @Autowired @Qualifier("areaScheduleMapJobBean")
    Job areaScheduleMapJob;

    @Autowired @Qualifier("leaseJobBean")
    Job leaseJob;

    @Autowired @Qualifier("residentJobBean")
    Job residentJob;

    @Autowired @Qualifier("visitorJobBean")
    Job visitorJob;

    @Autowired @Qualifier("accessGroupJobBean")
    Job accessGroupJob;

    @Autowired @Qualifier("otpRequestJobBean")
    Job otpRequestJob;

    @Autowired
    LeaseOrchestrator leaseOrchestrator;

    @Autowired
    ResidentOrchestrator residentOrchestrator;

    @Autowired
    VisitorOrchestrator visitorOrchestrator;

    @Autowired
    TaskOrchestrator taskOrchestrator;

    /**
     * The three configuration files are checked and moved as one unit: if any one is missing, none
     * of the access area, schedule or mapping jobs run.
     */
    private List<String> configFileNames = Arrays.asList(
            "Access_Area_Info.csv",
            "Area_To_Schedule_Mapping.csv",
            "Schedule_Info.csv");

    private Logger logger = Logger.getLogger(BatchStartController.class);

	@RequestMapping("/runjob")
	public String handle() {
        try {

            // A new "time" value on each request gives every job a fresh job instance, so a job
            // that completed before can run again. All jobs in one request share this same value.
            JobParameters jobParameters = new JobParametersBuilder()
                    .addLong("time", System.currentTimeMillis())
                    .toJobParameters();

            // Example: with Schedule_Info.csv absent, one warning is logged and all three jobs
            // below are skipped, leaving the other two files where they are.
            if (inputFilesPresent(configFileNames)) {
                boolean completed = completed(this.jobLauncher.run(accessAreaJob, jobParameters));
                // The &= steps below always evaluate their right-hand side, so the schedule and
                // mapping jobs still run after an earlier job here fails; only the move of the
                // files is held back.
                logger.info("Executed : " + accessAreaJob);

                // Launch Batch
                completed &= completed(this.jobLauncher.run(scheduleJob, jobParameters));
                logger.info("Executed : " + scheduleJob);

                // Launch Batch
                completed &= completed(this.jobLauncher.run(areaScheduleMapJob, jobParameters));
                logger.info("Executed : " + areaScheduleMapJob);

                // Files are moved only after their jobs complete, so a file stays in the input
                // folder for the next request if a job fails or throws.
                if (completed) {
                    renameInputFiles(configFileNames);
                }
            }

            if (inputFilesPresent(Collections.singletonList("Access_Group_Info.csv"))) {
                // Launch Batch
                boolean completed = completed(this.jobLauncher.run(accessGroupJob, jobParameters));
                logger.info("Executed : " + accessGroupJob);
                if (completed) {
                    renameInputFiles(Collections.singletonList("Access_Group_Info.csv"));
                }
            }

            // The apartment, lease and resident jobs all hang on this one file; by the same &=
            // rule all three run, and the file moves only if all three complete.
            if (inputFilesPresent(Collections.singletonList("LeaseResidentUnit_Info.csv"))) {

                // Launch Batch
                boolean completed = completed(this.jobLauncher.run(apartmentJob, jobParameters));
                logger.info("Executed : " + apartmentJob);

                // Launch Batch
                completed &= completed(this.jobLauncher.run(leaseJob, jobParameters));
                logger.info("Executed : " + leaseJob);

                // Launch Batch
                completed &= completed(this.jobLauncher.run(residentJob, jobParameters));
                logger.info("Executed : " + residentJob);

                if (completed) {
                    renameInputFiles(Collections.singletonList("LeaseResidentUnit_Info.csv"));
                }
            }

            if(inputFilesPresent(Collections.singletonList("Visitor_info.csv"))) {
                // Launch Batch
                boolean completed = completed(this.jobLauncher.run(visitorJob, jobParameters));
                logger.info("Executed : " + visitorJob);
                if (completed) {
                    renameInputFiles(Collections.singletonList("Visitor_info.csv"));
                }
            }

            // Process Pending Apartment, Lease, Resident Rows
            leaseOrchestrator.processLeaseInfo();
            // Runs after processLeaseInfo on every request that gets this far, whether or not any
            // file above was present.
            residentOrchestrator.processResidentsInfo();

            // Process Pending Visitor Rows
            visitorOrchestrator.processVisitorInfo();

            // Reached only after the three orchestrator calls return, so an exception in any of
            // them skips this job and leaves its file in the input folder.
            if(inputFilesPresent(Collections.singletonList("Otp_Request_Info.csv"))) {
                //Launch Batch
                boolean completed = completed(this.jobLauncher.run(otpRequestJob, jobParameters));
                logger.info("Executed : " + otpRequestJob);
                if (completed) {
                    renameInputFiles(Collections.singletonList("Otp_Request_Info.csv"));
                }
            }

//          Retrieve & Process Workflows (Tasks / Log File Updation)
            taskOrchestrator.processTasks();
        } catch (Exception e) {
            // Groups not yet reached keep their files in the input folder. A group whose jobs all
            // completed before the exception has already had its files moved.
            logger.error(e.getMessage(), e);
            // getMessage can be null, which gives the reply "Failed! null".
            return "Failed! " + e.getMessage();
        }
        return "Done! Check Console Window for more details";
	}

    /**
     * A job that ends in any status but COMPLETED leaves its file in the input folder, so that
     * the next request reads it again.
     */
    private boolean completed(JobExecution execution) {
        // Any status other than COMPLETED, such as FAILED or STOPPED, counts as not done.
        if (execution.getStatus() != BatchStatus.COMPLETED) {
            logger.error("Job " + execution.getJobInstance().getJobName() + " ended " + execution.getStatus());
            return false;
        }
        return true;
    }

    private void renameInputFiles(List<String> fileNames) {
        // Moves each file by renaming it from the input folder into the processed folder under the
        // same name.
        for (String filename : fileNames) {
            File fileToMove = new File(MsfProps.VIVALDI_FILENAMES.INPUT_PATH, filename);
            boolean isMoved = fileToMove.renameTo(new File(MsfProps.VIVALDI_FILENAMES.PROCESSED_PATH, filename));
            // renameTo reports failure only through its return value. The file then stays in the
            // input folder, so the next request finds it and runs its jobs again.
            if (!isMoved) {
                logger.info("File : " + filename + " not renamed");
                continue;
            }
            logger.info("File : " + filename + " renamed successfully !!!");
        }
    }

    /**
     * Checks every name instead of stopping at the first miss, so each missing file gets its own
     * warning. An empty list yields true.
     */
    private boolean inputFilesPresent(List<String> fileNames) {
        boolean runBatches = true;
        for(String fileName: fileNames) {
            File file = new File(MsfProps.VIVALDI_FILENAMES.INPUT_PATH,fileName);
            if(!file.exists()) {
                runBatches = false;
                logger.warn("File " + fileName + " could not be found!");
            }
        }
        return runBatches;
    }

}
